package com.drabevik.max.cleaner.booster.support;

/**
 * The game boost's event log: one event with one parameter.
 */
public class ju2 {
    public static void OO0(String eventName, String key, String value) {
        AnalyticsTracker.logEvent(eventName, key, value);
    }
}
