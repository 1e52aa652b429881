package com.drabevik.max.cleaner.booster.support;

/** Logs the screens' page views as analytics events. */
public class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void logEvent(String eventId) {
        AnalyticsTracker.logSimpleEvent(eventId);
    }
}
