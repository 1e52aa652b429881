package com.bridazo.test.module.memoryboost.normalboost;

import com.drabevik.max.cleaner.booster.support.MemoryBoostManager;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.ihs.app.framework.HSApplication;

/**
 * State of the normal (memory) boost: whether one is running now and when the last one finished.
 * A boost finished less than MemoryBoostManager.INTERVAL_MILLIS ago counts as recent.
 */
public class NormalBoostProvider {
    public static volatile boolean running;

    public static PreferenceStore prefs() {
        return PreferenceStore.getPrefs(HSApplication.getContext(), "optimizer_normal_boost");
    }

    public static boolean isRunning() {
        return running;
    }

    public static void setRunning(boolean isRunning) {
        running = isRunning;
    }

    public static long getLastBoostTime() {
        return prefs().getLong("PREF_KEY_LAST_BOOST_TIME", 0L);
    }

    public static void setLastBoostTime(long time) {
        prefs().putLong("PREF_KEY_LAST_BOOST_TIME", time);
    }

    public static boolean isBoostedRecently() {
        return System.currentTimeMillis() - getLastBoostTime() < MemoryBoostManager.INTERVAL_MILLIS;
    }

    public static boolean hasRecentlyBoosted() {
        return isBoostedRecently();
    }
}
