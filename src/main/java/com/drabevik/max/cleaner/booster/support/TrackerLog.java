package com.drabevik.max.cleaner.booster.support;

import android.util.Log;

/** Errors of the page tracking, written to the log. */
public class TrackerLog {
    public static final String TAG = "PageTracker";

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
