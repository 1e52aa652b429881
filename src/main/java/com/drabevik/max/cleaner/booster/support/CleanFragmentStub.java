package com.drabevik.max.cleaner.booster.support;

/**
 * Empty subclass; all behaviour comes from StubBase.
 */
public class CleanFragmentStub extends StubBase {
}
