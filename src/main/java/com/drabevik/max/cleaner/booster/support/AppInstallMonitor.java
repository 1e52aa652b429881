package com.drabevik.max.cleaner.booster.support;

/**
 * Newly installed apps: each one is scanned for viruses, then handed to the listeners.
 */
public class AppInstallMonitor extends AppActionMonitor {
    private static final AppInstallMonitor INSTANCE = new AppInstallMonitor();

    public static AppInstallMonitor getInstance() {
        return INSTANCE;
    }

    private AppInstallMonitor() {
        addListener(AntivirusHelper::scanInstalledApp);
    }
}
