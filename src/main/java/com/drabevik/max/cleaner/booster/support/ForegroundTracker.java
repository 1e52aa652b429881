package com.drabevik.max.cleaner.booster.support;

/**
 * Reports the main page coming to the front.
 */
public class ForegroundTracker {
    public static void onForeground() {
        EventTracker.getInstance().logEvent("Main_Page_Foreground");
    }
}
