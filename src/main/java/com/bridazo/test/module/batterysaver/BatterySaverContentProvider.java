package com.bridazo.test.module.batterysaver;

import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.ihs.app.framework.HSApplication;

/**
 * State of the battery saver kept across launches: whether the battery has been saved since draining
 * apps were last found, whether the last clean finished, when it finished, and the time it saved.
 */
public class BatterySaverContentProvider {
    public static PreferenceStore prefs() {
        return PreferenceStore.getPrefs(HSApplication.getContext(), "optimizer_battery_saver_content");
    }

    public static void setBatterySaved(boolean saved) {
        prefs().putBoolean("PREF_KEY_BATTERY_SAVED", saved);
    }

    public static void setCleanFinished(boolean finished) {
        prefs().putBoolean("PREF_KEY_CLEAN_FINISHED", finished);
    }

    public static long getLastBatterySaveTime() {
        return prefs().getLong("PREF_KEY_LAST_CLEAN_TIME", 0L);
    }

    public static void setLastCleanTime(long time) {
        prefs().putLong("PREF_KEY_LAST_CLEAN_TIME", time);
    }

    public static String getSavedTimeText() {
        return prefs().getString("PREF_KEY_SAVED_TIME_TEXT", "");
    }

    public static void setSavedTimeText(String text) {
        prefs().putString("PREF_KEY_SAVED_TIME_TEXT", text);
    }
}
