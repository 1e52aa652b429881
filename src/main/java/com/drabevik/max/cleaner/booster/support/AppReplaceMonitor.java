package com.drabevik.max.cleaner.booster.support;

/**
 * Updated apps (a new version installed over the old one), handed to the listeners.
 */
public class AppReplaceMonitor extends AppActionMonitor {
    private static final AppReplaceMonitor INSTANCE = new AppReplaceMonitor();

    public static AppReplaceMonitor getInstance() {
        return INSTANCE;
    }
}
