package com.drabevik.max.cleaner.booster.support;

import android.util.Log;

/** Failures caught on the way, written to the log. */
public class ErrorReporter {
    public static final String TAG = "ErrorReporter";

    public static void report(Throwable throwable) {
        Log.e(TAG, "caught", throwable);
    }
}
