package com.bridazo.test.module.memoryboost.powerboost;

import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.ihs.app.framework.HSApplication;

/**
 * State of the power boost, kept across app sessions: when the last boost finished and what it
 * cleaned, the memory in use when it started, and the flags PowerBoostBroadcastReceiver keeps in step
 * with the app's sessions (a boost pending, a session active since the boost).
 */
public class PowerBoostProvider {
    public static PreferenceStore prefs() {
        return PreferenceStore.getPrefs(HSApplication.getContext(), "optimizer_power_boost");
    }

    public static long getLastBoostTime() {
        return prefs().getLong("PREF_KEY_BOOST_COMPLETED_TIME", 0L);
    }

    public static void setBoostCompletedTime(long time) {
        prefs().putLong("PREF_KEY_BOOST_COMPLETED_TIME", time);
    }

    public static void setBoostCleanedSize(long size) {
        prefs().putLong("PREF_KEY_BOOST_CLEANED_SIZE", size);
    }

    public static long getBoostFreedSize() {
        return prefs().getLong("PREF_KEY_BOOST_FREED_SIZE", 0L);
    }

    public static void setBoostFreedSize(long size) {
        prefs().putLong("PREF_KEY_BOOST_FREED_SIZE", size);
    }

    public static boolean isBoostPending() {
        return prefs().getBoolean("PREF_KEY_BOOST_PENDING", false);
    }

    public static void setBoostPending(boolean pending) {
        prefs().putBoolean("PREF_KEY_BOOST_PENDING", pending);
    }

    public static boolean isSessionActive() {
        return prefs().getBoolean("PREF_KEY_SESSION_PENDING", false);
    }

    public static void setSessionPending(boolean pending) {
        prefs().putBoolean("PREF_KEY_SESSION_PENDING", pending);
    }

    public static void setLastSessionEnd(long time) {
        prefs().putLong("PREF_KEY_LAST_SESSION_END", time);
    }
}
