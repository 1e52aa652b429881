package com.drabevik.max.cleaner.booster.support;

/** Logs page visits with the app's other events, under the current session. */
public class SessionRecorder {

    public static void record(PageSession session) {
        session.sessionId = EventReporter.sessionId;
        EventCache.addEvent(session);
    }
}
