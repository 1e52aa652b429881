package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

import java.util.Collections;
import java.util.List;

/**
 * A placement and, once chosen, the content it shows, with the placement's rules: the order of its
 * contents (only the named ones take part), how many shows a day it allows and the time it leaves
 * between two shows. report() counts a show and markClicked() a click of the content.
 */
public class PlacementContent {
    public final String placementName;
    public final String contentName;
    public List<String> contentOrder = Collections.emptyList();
    public int showLimit = Integer.MAX_VALUE;
    public long showInterval;

    public PlacementContent(String placementName, String contentName) {
        this.placementName = placementName;
        this.contentName = contentName;
    }

    /** Sets the placement's rules: content order, shows a day and milliseconds between shows. */
    public PlacementContent withFilter(List<String> contentOrder, int showLimit, long showInterval) {
        this.contentOrder = contentOrder;
        this.showLimit = showLimit;
        this.showInterval = showInterval;
        return this;
    }

    /** Whether the placement may show a content now: under its daily cap and past its interval. */
    public boolean isAllowed() {
        long lastShowTime = getPreferences().getLong(placementName + "_last_show_time", 0L);
        if (System.currentTimeMillis() - lastShowTime < showInterval) {
            return false;
        }
        return getTodayShowCount() < showLimit;
    }

    /** The placement's shows today. */
    public int getTodayShowCount() {
        PreferenceStore preferences = getPreferences();
        if (!TimeUtils.isToday(preferences.getLong(placementName + "_last_show_time", 0L))) {
            return 0;
        }
        return preferences.getInt(placementName + "_show_count_today", 0);
    }

    /** Counts a show of the content on the placement. */
    public void report() {
        int count = getTodayShowCount() + 1;
        long now = System.currentTimeMillis();
        PreferenceStore preferences = getPreferences();
        preferences.putInt(placementName + "_show_count_today", count);
        preferences.putLong(placementName + "_last_show_time", now);
        preferences.putLong(placementName + "_" + contentName + "_last_show_time", now);
        AnalyticsTracker.logEvent("Placement_Content_Viewed", "Placement_Content", placementName + "_" + contentName);
    }

    /** Counts a click of the content shown on the placement. */
    public void markClicked() {
        String key = placementName + "_" + contentName + "_click_count";
        getPreferences().putInt(key, getPreferences().getInt(key, 0) + 1);
    }

    public int getClickCount() {
        return getPreferences().getInt(placementName + "_" + contentName + "_click_count", 0);
    }

    private static PreferenceStore getPreferences() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_placement_content");
    }
}
