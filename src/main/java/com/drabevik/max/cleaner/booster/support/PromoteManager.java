package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;

/**
 * The done pages' promotion, shown once the page has been in front for a while: the rate guide,
 * at most once a session, while the user has not rated yet, fewer than DisplayCountLimit times (3
 * by default) and TimeIntervalInHour apart (24 by default).
 */
public class PromoteManager {
    private static final PromoteManager INSTANCE = new PromoteManager();

    private int shownSession = -1;

    public static PromoteManager getInstance() {
        return INSTANCE;
    }

    public boolean isRateGuideValid() {
        if (!RemoteConfig.getBoolean(true, "Application", "ContentRecommendRule", "Content", "RateAlert", "Enable")) {
            return false;
        }
        if (RateGuidePrefs.isStarEvaluated()) {
            return false;
        }
        if (RateGuidePrefs.getDisplayCount() >= RemoteConfig.getInt(3, "Application", "ContentRecommendRule", "Content", "RateAlert", "DisplayCountLimit")) {
            return false;
        }
        long interval = (long) (RemoteConfig.getFloat(24f, "Application", "ContentRecommendRule", "Content", "RateAlert", "TimeIntervalInHour") * 60 * 60 * 1000);
        return System.currentTimeMillis() - RateGuidePrefs.getLastDisplayTime() >= interval;
    }

    /** Shows the rate guide on the activity if it is valid and not yet shown in this session. */
    public synchronized boolean show(Activity activity, int sessionId) {
        if (activity.isFinishing() || sessionId == shownSession || !isRateGuideValid()) {
            return false;
        }
        shownSession = sessionId;
        RateGuidePrefs.recordDisplay();
        new RateDialog(activity).show();
        AnalyticsTracker.logSimpleEvent("RateAlert_Viewed");
        return true;
    }
}
