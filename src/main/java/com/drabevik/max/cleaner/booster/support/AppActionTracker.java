package com.drabevik.max.cleaner.booster.support;

/**
 * Reports each app installed, uninstalled or updated on the phone to the event log.
 */
public class AppActionTracker {
    public static void onAdded() {
        AnalyticsTracker.logSimpleEvent("App_Installed");
    }

    public static void onRemoved() {
        AnalyticsTracker.logSimpleEvent("App_Uninstalled");
    }

    public static void onReplaced() {
        AnalyticsTracker.logSimpleEvent("App_Replaced");
    }
}
