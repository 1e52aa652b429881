/*
 * Persists rate-guide display state in the preference store named optimizer_rate_alert: a display
 * count, the last display time in epoch milliseconds, and a star-evaluated flag. All reads default
 * to zero or false.
 */
package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

public class RateGuidePrefs {
    public static int getDisplayCount() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_rate_alert").getInt("PREF_KEY_RATE_GUIDE_DISPLAY_COUNT", 0);
    }

    public static long getLastDisplayTime() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_rate_alert").getLong("PREF_KEY_RATE_GUIDE_LAST_DISPLAY_TIME", 0L);
    }

    public static void setStarEvaluated() {
        PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_rate_alert").putBoolean("PREF_KEY_RATE_GUIDE_STAR_EVALUATED", true);
    }

    public static boolean isStarEvaluated() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_rate_alert").getBoolean("PREF_KEY_RATE_GUIDE_STAR_EVALUATED", false);
    }

    public static void recordDisplay() {
        PreferenceStore prefs = PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_rate_alert");
        // The increment reads and then writes: a stored count of 2 becomes 3, and the time is set
        // to now after the count.
        prefs.putInt("PREF_KEY_RATE_GUIDE_DISPLAY_COUNT", prefs.getInt("PREF_KEY_RATE_GUIDE_DISPLAY_COUNT", 0) + 1);
        prefs.putLong("PREF_KEY_RATE_GUIDE_LAST_DISPLAY_TIME", System.currentTimeMillis());
    }
}
