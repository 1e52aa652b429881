/*
 * Each method reads or writes one boolean in the PreferenceStore named optimizer_permission_state,
 * and prefs() looks that store up again on every call. A key that was never written reads as
 * false.
 */
package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

/**
 * What the app knows of the permissions that no system call reports on every ROM: which were
 * granted (through the permission service or the user's own word) and which were asked for.
 */
public class PermissionStateStore {
    private static final String PREFS = "optimizer_permission_state";

    private static PreferenceStore prefs() {
        return PreferenceStore.getInstance(HSApplication.o0(), PREFS);
    }

    /**
     * False until setAutoStartEnabled(true) has been called.
     */
    public static boolean isAutoStartGranted() {
        return prefs().getBoolean("PREF_KEY_AUTO_START_ENABLED", false);
    }

    /**
     * Reads the ignore battery optimization key, so setIgnoreBatteryOptimizationEnabled is what
     * changes this answer.
     */
    public static boolean isRunOnBackgroundGranted() {
        return prefs().getBoolean("PREF_KEY_IGNORE_BATTERY_OPTIMIZATION_ENABLED", false);
    }

    public static void setAutoStartEnabled(boolean enabled) {
        prefs().putBoolean("PREF_KEY_AUTO_START_ENABLED", enabled);
    }

    /**
     * Write only: this class has no getter for background popup, show on lock or any of the
     * prompted flags.
     */
    public static void setBackgroundPopupEnabled(boolean enabled) {
        prefs().putBoolean("PREF_KEY_BACKGROUND_POPUP_ENABLED", enabled);
    }

    public static void setIgnoreBatteryOptimizationEnabled(boolean enabled) {
        prefs().putBoolean("PREF_KEY_IGNORE_BATTERY_OPTIMIZATION_ENABLED", enabled);
    }

    public static void setShowOnLockEnabled(boolean enabled) {
        prefs().putBoolean("PREF_KEY_SHOW_ON_LOCK_ENABLED", enabled);
    }

    /**
     * Records that the user was asked, kept apart from whether the permission was granted.
     */
    public static void setAutoStartPrompted(boolean prompted) {
        prefs().putBoolean("PREF_KEY_AUTO_START_PROMPTED", prompted);
    }

    public static void setBackgroundPopupPrompted(boolean prompted) {
        prefs().putBoolean("PREF_KEY_BACKGROUND_POPUP_PROMPTED", prompted);
    }

    public static void setIgnoreBatteryOptimizationPrompted(boolean prompted) {
        prefs().putBoolean("PREF_KEY_IGNORE_BATTERY_OPTIMIZATION_PROMPTED", prompted);
    }

    public static void setShowOnLockPrompted(boolean prompted) {
        prefs().putBoolean("PREF_KEY_SHOW_ON_LOCK_PROMPTED", prompted);
    }
}
