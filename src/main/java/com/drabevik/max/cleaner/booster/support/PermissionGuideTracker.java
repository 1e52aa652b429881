package com.drabevik.max.cleaner.booster.support;

import android.os.SystemClock;

import com.ihs.app.framework.HSApplication;

/**
 * Times a trip to the system's notification access page: started when the page opens, stopped when
 * the guide closes, which logs whether access was given and how many seconds it took.
 */
public class PermissionGuideTracker {
    private static long startTime;

    public static void startTracking() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void stopTracking() {
        if (startTime == 0) {
            return;
        }
        long seconds = (SystemClock.elapsedRealtime() - startTime) / 1000;
        startTime = 0;
        AnalyticsTracker.logEvent("NotiOrganizer_PermissionGuide_Ended",
                "Granted", String.valueOf(NotificationAccessUtils.hasListenerPermission(HSApplication.getContext())),
                "Seconds", String.valueOf(seconds));
    }
}
