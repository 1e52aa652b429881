package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;

/**
 * Follows the app's screens from their lifecycle calls: whether one is visible, and the lock
 * state, a number that changes each time the app comes back to the front, so that a screen
 * unlocked under one state locks again once the user has left the app. Events are flushed when
 * the app leaves the front, and the ads' provider hears of each start and stop.
 */
public class ApplicationHolder {
    public static int visibleActivities;
    public static int lockState;

    public static void onActivityCreate(Activity activity) {
    }

    public static void onActivityStart(Activity activity) {
        SessionEventUtils.notifyActivityStart(activity);
        if (visibleActivities++ == 0) {
            lockState++;
            AnalyticsTracker.onResume();
        }
    }

    public static void onActivityStop(Activity activity, boolean isBackPressed) {
        SessionEventUtils.notifyActivityStop(activity, isBackPressed);
        if (visibleActivities > 0 && --visibleActivities == 0) {
            AnalyticsTracker.onPause();
        }
    }

    public static void onActivityDestroy(Activity activity) {
    }

    public static boolean isAppVisible() {
        return visibleActivities > 0;
    }

    public static int getCurrentLockState() {
        return lockState;
    }

    public static int getApplication() {
        return lockState;
    }

    public static int getInstance() {
        return lockState;
    }

    public static int getContext() {
        return lockState;
    }
}
