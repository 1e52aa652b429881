/*
 * Keeps three counters per app placement in the "ad_statistics" preferences, each raised by one
 * per call.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.ihs.app.framework.HSApplication;

/**
 * Counts, per app placement, the ads shown, the impressions recorded and the clicks, kept across
 * launches.
 */
public class AdStatistics {
    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences("ad_statistics", Context.MODE_PRIVATE);
    }

    private static void increase(String kind, String appPlacement) {
        SharedPreferences prefs = prefs();
        // Keys join kind and placement, so recording a click on "Splash" raises "Click_Splash"
        // from its stored value (0 when absent) by one.
        String key = kind + "_" + appPlacement;
        prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).apply();
    }

    public static void recordShow(String appPlacement) {
        increase("Show", appPlacement);
    }

    public static void recordImpression(String appPlacement) {
        increase("Impression", appPlacement);
    }

    public static void recordClick(String appPlacement) {
        increase("Click", appPlacement);
    }
}
