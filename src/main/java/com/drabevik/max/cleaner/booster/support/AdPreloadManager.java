package com.drabevik.max.cleaner.booster.support;

/**
 * The ad library's own preloading: while it is on, each express or native placement that a switch
 * turns on gets an ad preloaded. The screens' own preloads (AdPreloader2) do not depend on it.
 */
public class AdPreloadManager {
    private static final AdPreloadManager INSTANCE = new AdPreloadManager();
    private volatile boolean preloadEnabled = true;

    public static AdPreloadManager getInstance() {
        return INSTANCE;
    }

    public void setPreloadEnabled(boolean enabled) {
        preloadEnabled = enabled;
    }

    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }
}
