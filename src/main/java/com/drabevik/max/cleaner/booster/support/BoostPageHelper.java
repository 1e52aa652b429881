package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

/**
 * Records how the user leaves auto boost's pages: how many times the start page was closed before the
 * boost finished, and when the done page was last seen.
 */
public class BoostPageHelper {
    public static PreferenceStore prefs() {
        return PreferenceStore.getPrefs(HSApplication.getContext(), "optimizer_external_auto_boost");
    }

    public static void markStartPageClosed() {
        prefs().putInt("PREF_KEY_START_PAGE_CLOSED_COUNT", prefs().getInt("PREF_KEY_START_PAGE_CLOSED_COUNT", 0) + 1);
    }

    public static void markDonePageShown() {
        prefs().putLong("PREF_KEY_DONE_PAGE_SHOWN_TIME", System.currentTimeMillis());
    }
}
