/*
 * Stand-in for the analytics service behind Analytics (its sessions and event upload), which
 * can't be had: it writes each session step and event to the log.
 */
package com.drabevik.max.cleaner.booster.support;

import android.util.Log;

import java.util.Map;

public class AnalyticsImpl {
    public static final String TAG = "Analytics";

    public static void startSession() {
        Log.i(TAG, "session start");
    }

    public static void stopSession() {
        Log.i(TAG, "session stop");
    }

    public static void resume() {
        Log.i(TAG, "session resume");
    }

    public static void flush() {
        Log.i(TAG, "flush");
    }

    public static void setDebugMode(boolean isOn) {
        Log.i(TAG, "debug mode " + isOn);
    }

    public static void logEventWithParams(String eventId, Map<String, String> params) {
        Log.i(TAG, eventId + " " + params);
    }

    public static void postEvent(String eventName, Map<String, Object> params) {
        Log.i(TAG, eventName + " " + params);
    }
}
