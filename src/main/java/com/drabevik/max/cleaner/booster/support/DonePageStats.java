package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

/**
 * Counts of the content that a done page promotes: how often it was viewed, displayed and
 * clicked, with the time of the last display.
 */
public class DonePageStats {

    public static void onContentViewed() {
        increase("PREF_KEY_CONTENT_VIEWED_COUNT");
    }

    public static void onContentDisplayed() {
        increase("PREF_KEY_CONTENT_DISPLAYED_COUNT");
        getPreferences().putLong("PREF_KEY_CONTENT_LAST_DISPLAYED_TIME", System.currentTimeMillis());
    }

    public static void onContentClicked() {
        increase("PREF_KEY_CONTENT_CLICKED_COUNT");
    }

    private static void increase(String key) {
        PreferenceStore preferences = getPreferences();
        preferences.putInt(key, preferences.getInt(key, 0) + 1);
    }

    private static PreferenceStore getPreferences() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "done_page");
    }
}
