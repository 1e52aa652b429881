package com.bridazo.test.module.cpucooler;

import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.ihs.app.framework.HSApplication;

/**
 * State of the CPU cooler kept across launches: a cool-down started and not yet finished, and when
 * the app list screen was last left.
 */
public class CpuContentProvider {
    public static PreferenceStore prefs() {
        return PreferenceStore.getPrefs(HSApplication.getContext(), "optimizer_cpu_cooler_content");
    }

    public static boolean isCoolDownPending() {
        return prefs().getBoolean("PREF_KEY_COOL_DOWN_PENDING", false);
    }

    public static void setCoolDownPending(boolean pending) {
        prefs().putBoolean("PREF_KEY_COOL_DOWN_PENDING", pending);
    }

    public static void setLastStopTime(long time) {
        prefs().putLong("PREF_KEY_LAST_STOP_TIME", time);
    }
}
