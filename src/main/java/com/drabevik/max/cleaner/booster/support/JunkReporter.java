/*
 * Static helpers for the junk-cleaning screens: analytics events with fixed names, and viewed
 * flags kept in the "optimizer_junk_test" preference store. The full-screen flag is a permanent
 * boolean. The usage alert stores a timestamp instead, so its viewed state lasts only for the day
 * it was set.
 */
package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

public class JunkReporter {

    private static final String CLEAN_TWO_DETAIL_CLICKED = "CleanTwo_DetailPage_Clicked";
    private static final String CLEAN_JUNK_DETAIL_CLICKED = "Clean_JunkDetailPage_Clicked";
    private static final String CLEAN_JUNK_DETAIL_JUNK_DETAIL_CLICKED = "Clean_DetailPage_JunkDetail_Clicked";
    private static final String CLEAN_TWO_DETAIL_VIEWED = "CleanTwo_DetailPage_Viewed";

    private static final String KEY_IS_FULL_SCREEN_JUNK_CLEAN_VIEWED = "PREF_KEY_FULL_SCREEN_JUNK_CLEAN_VIEWED";
    private static final String KEY_TODAY_USAGE_ALERT_VIEWED = "PREF_KEY_TODAY_USAGE_ALERT_VIEWED";

    /**
     * Logs s under the fixed topic only when b is true.
     */
    public static void logTopicEvent(boolean b, String s) {
        if (b) {
            AnalyticsReporter.logEvent("topic-7q33r3izi", s);
        }
    }


    public static boolean isFullScreenJunkCleanViewed() {
        return PreferenceStore.getInstance(HSApplication.o0(), "optimizer_junk_test").getBoolean(KEY_IS_FULL_SCREEN_JUNK_CLEAN_VIEWED, false);
    }

    public static void setFullScreenJunkCleanViewed() {
        PreferenceStore.getInstance(HSApplication.o0(), "optimizer_junk_test").putBoolean(KEY_IS_FULL_SCREEN_JUNK_CLEAN_VIEWED, true);
    }

    public static boolean isTodayUsageAlertViewed() {
        // Defaults to 0 when never set; the alert counts as viewed only if the stored time falls
        // within today, as judged by TimeUtils.isToday.
        long time = PreferenceStore.getInstance(HSApplication.o0(), "optimizer_junk_test").getLong(KEY_TODAY_USAGE_ALERT_VIEWED, 0);
        return TimeUtils.isToday(time);
    }

    public static void setTodayUsageAlertViewed() {
        // Stores the current time rather than a boolean, so isTodayUsageAlertViewed turns false
        // again on a later day.
        PreferenceStore.getInstance(HSApplication.o0(), "optimizer_junk_test").putLong(KEY_TODAY_USAGE_ALERT_VIEWED, System.currentTimeMillis());
    }

    /**
     * Returns false unconditionally, so callers never see the feature as disabled.
     */
    public static boolean isFeatureDisabled() {
        return false;
    }

    public static boolean isAdFeatureDisabled() {
        return false;
    }


    public static void logDetailPageClicked() {
        AnalyticsTracker.logSimpleEvent(CLEAN_TWO_DETAIL_CLICKED);
    }

    public static void logJunkDetailPageClicked() {
        AnalyticsTracker.logSimpleEvent(CLEAN_JUNK_DETAIL_CLICKED);
    }

    public static void logJunkDetailClicked() {
        AnalyticsTracker.logSimpleEvent(CLEAN_JUNK_DETAIL_JUNK_DETAIL_CLICKED);
    }

    /**
     * Logs the same event name as logDetailPageViewed, so the two calls cannot be told apart in
     * analytics.
     */
    public static void logCleanDetailViewed() {
        AnalyticsTracker.logSimpleEvent(CLEAN_TWO_DETAIL_VIEWED);
    }

    public static void logDetailPageViewed() {
        AnalyticsTracker.logSimpleEvent(CLEAN_TWO_DETAIL_VIEWED);
    }

    public static void logJunkScanStarted() {}

    public static void logJunkScanFinished() {}

    public static void logJunkCleanStarted() {}

    public static void logJunkCleanFinished() {}

    public static void logResultPageViewed() {}

    public static void logDetailPageBackClicked() {}
}
