package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;

/**
 * Deals with the app's launch as the main page first shows.
 */
public class AppLaunchChecker {
    private static final AppLaunchChecker INSTANCE = new AppLaunchChecker();

    public static AppLaunchChecker getInstance() {
        return INSTANCE;
    }

    /**
     * Reports the launch. A launch that opens a feature through a jump belongs to that feature, so
     * it counts as handled and the main page adds nothing of its own.
     */
    public boolean handleAppLaunch(Activity activity, String launchSource) {
        AnalyticsTracker.logEvent("App_Launched", "Source", launchSource);
        return activity instanceof ActivityCallback && !((ActivityCallback) activity).isJumpHandled();
    }
}
