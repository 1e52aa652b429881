package com.drabevik.max.cleaner.booster.support;

/**
 * Whether a done page is in front: the page sets it on resume and clears it on pause, and forgets
 * it when destroyed.
 */
public class PageStateManager {
    private static final PageStateManager INSTANCE = new PageStateManager();

    private volatile boolean inFront;

    public static PageStateManager getInstance() {
        return INSTANCE;
    }

    public void setPaused(boolean paused) {
        this.inFront = !paused;
    }

    public boolean isInFront() {
        return inFront;
    }

    public void clear() {
        inFront = false;
    }
}
