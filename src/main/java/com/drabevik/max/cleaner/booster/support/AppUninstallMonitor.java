/*
 * The single shared AppActionMonitor for uninstalls. Unlike the install monitor, it adds no
 * listeners of its own.
 */
package com.drabevik.max.cleaner.booster.support;

/**
 * Uninstalled apps, handed to the listeners.
 */
public class AppUninstallMonitor extends AppActionMonitor {
    private static final AppUninstallMonitor INSTANCE = new AppUninstallMonitor();

    public static AppUninstallMonitor getInstance() {
        return INSTANCE;
    }
}
