/*
 * Keeps the reminder's show and click counts and its last-shown and last-close times in one
 * preference store. recordShown raises the count and stamps the current time together.
 * recordClicked only raises the click count, and setLastCloseTime stores whatever time the caller
 * passes.
 */
package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

/**
 * The smart manager reminder's records: how often it was shown and clicked, and when it was last
 * closed.
 */
public class SmartManagerRecorder {

    public static void recordShown() {
        PreferenceStore store = getPreferences();
        // A count that was never written reads as 0, so the first call stores 1.
        store.putInt("PREF_KEY_SHOWN_COUNT", store.getInt("PREF_KEY_SHOWN_COUNT", 0) + 1);
        store.putLong("PREF_KEY_LAST_SHOWN_TIME", System.currentTimeMillis());
    }

    public static void recordClicked() {
        PreferenceStore store = getPreferences();
        store.putInt("PREF_KEY_CLICKED_COUNT", store.getInt("PREF_KEY_CLICKED_COUNT", 0) + 1);
    }

    public static void setLastCloseTime(long time) {
        getPreferences().putLong("PREF_KEY_LAST_CLOSE_TIME", time);
    }

    private static PreferenceStore getPreferences() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_smart_manager_external");
    }
}
