package com.drabevik.max.cleaner.booster.support;

/**
 * Told when a new session of the app starts: the user is present, and it is a new moment to check
 * time-based work.
 */
public interface PresentListener {
    default void onPresent() {
    }

    default void onTimeChanged(long newSystemTime) {
    }
}
