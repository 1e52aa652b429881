package com.drabevik.max.cleaner.booster.support;

import android.util.Log;

import java.util.Map;
import java.util.UUID;

/**
 * The app's event log: logged events wait in EventCache and are reported together when the app
 * leaves the front. There is no collection server here, so reporting writes each event's JSON to
 * the log.
 */
public class EventReporter {
    public static final String TAG = "EventReporter";

    /** The kinds of event that a service config can ask for. */
    public enum EventType {
        /** The autopilot framework started. */
        START,
        /** A trigger: the app came to the front, or something the remote config depends on changed. */
        TRIGGER
    }

    /** Each return of the app to the front starts a session; events carry its id. */
    public static String sessionId = UUID.randomUUID().toString();

    public static void logEvent(String eventId, Map<String, String> params) {
        AppEvent event = new AppEvent(eventId, params);
        event.sessionId = sessionId;
        EventCache.addEvent(event);
    }

    public static void onResume() {
        sessionId = UUID.randomUUID().toString();
    }

    public static void onPause() {
        EventCache.flush();
    }

    public static void report(Event event) {
        if (event != null) {
            Log.i(TAG, String.valueOf(event.toJsonWithTime()));
        }
    }
}
