package com.drabevik.max.cleaner.booster.support;

import android.util.Log;

/**
 * The app's events for the remote-config (autopilot) experiments: app events by name, and topic
 * events under the id of the topic whose variation the user sees. The autopilot framework queues
 * and uploads them; they are also written to the log.
 */
public class AnalyticsReporter {
    public static final String TAG = "AutopilotEvent";

    public static void logEvent(String eventName) {
        Log.i(TAG, eventName);
        AutopilotManager.getInstance().reportEvent(AutopilotManager2.getInstance().context, eventName, null);
    }

    public static void logEvent(String topicId, String eventName) {
        Log.i(TAG, topicId + " " + eventName);
        AutopilotManager.getInstance().logTopicEvent(AutopilotManager2.getInstance().context, topicId, eventName, null, null, null);
    }

    public static void reportAppStart() {
        logEvent("main_app_open");
    }

    public static void report(String eventName) {
        logEvent(eventName);
    }

    public static void reportSimple(String eventName) {
        logEvent(eventName);
    }

    public static void reportEvent(String eventName) {
        logEvent(eventName);
    }

    public static void reportEvent(String topicId, String eventName) {
        logEvent(topicId, eventName);
    }

    public static void logTopicEvent(String topicId, String eventName) {
        logEvent(topicId, eventName);
    }

    public static void reportTopicEvent(String topicId, String eventName) {
        logEvent(topicId, eventName);
    }

    public static void reportWithTopic(String topicId, String eventName) {
        logEvent(topicId, eventName);
    }
}
