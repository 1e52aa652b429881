package com.drabevik.max.cleaner.booster.support;

import android.os.Binder;

/**
 * Lets one screen close another: the callback travels as a binder in an intent's extras, and the
 * screen that receives it calls closeActivity.
 */
public class ActivityCloser {

    public abstract static class CloseCallback extends Binder {
        public abstract void closeActivity();
    }
}
