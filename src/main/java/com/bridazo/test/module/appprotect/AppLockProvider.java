package com.bridazo.test.module.appprotect;

import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.ihs.app.framework.HSApplication;

import java.util.Collections;

/**
 * The app lock's stored state. This smallest version holds what the permission guide sets: usage
 * access granted, the first lock, and the lock switched on.
 */
public class AppLockProvider {
    private static final String PREFS = "optimizer_app_lock";

    private static PreferenceStore prefs() {
        return PreferenceStore.getInstance(HSApplication.getContext(), PREFS);
    }

    public static void setUsageAccessGranted(boolean granted) {
        prefs().putBoolean("PREF_KEY_USAGE_ACCESS_GRANTED", granted);
    }

    /**
     * Records when the app lock was first switched on.
     */
    public static void onFirstLockEnabled() {
        prefs().putLong("PREF_KEY_FIRST_LOCK_ENABLED_TIME", System.currentTimeMillis());
    }

    public static void onAppLockTurnedOn() {
        prefs().putBoolean("PREF_KEY_APP_LOCK_ENABLED", true);
    }

    public static boolean isLockEnabled() {
        return prefs().getBoolean("PREF_KEY_APP_LOCK_ENABLED", false);
    }

    public static int getLockedAppCount() {
        return prefs().getStringSet("PREF_KEY_LOCKED_APPS", Collections.<String>emptySet()).size();
    }
}
