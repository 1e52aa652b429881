package com.drabevik.max.cleaner.booster.support;

public interface FakeAppCloseListener {
    /**
     * The app went to the background; the session may still go on if it comes back soon.
     *
     * @param duration the session's length so far in milliseconds
     */
    void onFakeAppClose(long duration);
}
