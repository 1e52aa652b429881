package com.drabevik.max.cleaner.booster.support;

import android.util.Log;

/** Debug lines of the support code, written to the log. */
public class Logger {
    public static final String TAG = "Support";

    public static void debug(String message) {
        Log.d(TAG, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
