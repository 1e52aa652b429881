package com.drabevik.max.cleaner.booster.support;

public interface AppCloseListener {
    /**
     * The session ended: the app stayed in the background for the session end delay.
     *
     * @param duration the session's length in milliseconds
     */
    void onAppClose(long duration);
}
