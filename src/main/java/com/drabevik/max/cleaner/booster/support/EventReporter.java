package com.drabevik.max.cleaner.booster.support;

/**
 * What made a remote config request.
 */
public final class EventReporter {
    public enum EventType {
        /**
         * The framework started.
         */
        START,
        /**
         * A trigger: the app came to the front, or something the config depends on changed.
         */
        TRIGGER
    }
}
