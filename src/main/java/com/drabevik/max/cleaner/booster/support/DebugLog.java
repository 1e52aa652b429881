package com.drabevik.max.cleaner.booster.support;

import android.util.Log;

/**
 * Debug and error logging of the news and video feed.
 */
public final class DebugLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
