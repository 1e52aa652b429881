package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.HSFragment;

/**
 * Empty subclass; all behaviour comes from HSFragment.
 */
public class CleanFragmentStub extends HSFragment {
}
