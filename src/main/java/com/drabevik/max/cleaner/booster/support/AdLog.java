package com.drabevik.max.cleaner.booster.support;

import android.util.Log;

/**
 * Log lines of the ad library.
 */
public class AdLog {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String message) {
        Log.e("AcbAds", message);
    }
}
