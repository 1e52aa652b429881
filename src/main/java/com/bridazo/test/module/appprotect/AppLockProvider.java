package com.bridazo.test.module.appprotect;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bridazo.test.module.appprotect.lockscreen.AppLockService;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.drabevik.max.cleaner.booster.support.RemoteConfig;
import com.drabevik.max.cleaner.booster.support.SecurityQuestionPrefs;
import com.ihs.app.framework.HSApplication;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app lock's stored state: the apps it locks, the password (a pattern or a PIN, and which of
 * the two is in use), the relock mode and the other lock settings its screens read.
 */
public class AppLockProvider {
    private static final String PREFS = "optimizer_app_lock";
    private static final String PREF_KEY_LOCKED_APPS = "PREF_KEY_LOCKED_APPS";
    private static final String PREF_KEY_LOCK_TYPE = "PREF_KEY_LOCK_TYPE";
    private static final String PREF_KEY_PATTERN = "PREF_KEY_PATTERN";
    private static final String PREF_KEY_PIN = "PREF_KEY_PIN";
    private static final String PREF_KEY_PATTERN_PATH_HIDDEN = "PREF_KEY_PATTERN_PATH_HIDDEN";
    private static final String PREF_KEY_RELOCK_MODE = "PREF_KEY_RELOCK_MODE";
    private static final String PREF_KEY_FINGERPRINT_UNLOCK = "PREF_KEY_FINGERPRINT_UNLOCK";
    private static final String PREF_KEY_INTRUDER_SELFIE = "PREF_KEY_INTRUDER_SELFIE";

    /** Lock types: 101 a pattern, 102 a PIN. Until one is saved the set screen starts with a pattern. */
    public static final int LOCK_TYPE_PATTERN = 101;
    /** Relock modes: 1 after the screen goes off, 2 as soon as the locked app is closed. */
    public static final int RELOCK_AFTER_SCREEN_OFF = 1;
    public static final int RELOCK_AFTER_APP_CLOSED = 2;
    /** The forgotten-password route: 3 is the security question, 0 none. */
    public static final int FORGET_PASSWORD_VERIFY_SECURITY_QUESTION = 3;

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

    /**
     * The permission guide calls this once the lock has what it needs; the monitor of the
     * foreground app starts with it.
     */
    public static void onAppLockTurnedOn() {
        prefs().putBoolean("PREF_KEY_APP_LOCK_ENABLED", true);
        startMonitor();
    }

    public static boolean isAppLockEnabled() {
        return prefs().getBoolean("PREF_KEY_APP_LOCK_ENABLED", false);
    }

    /**
     * Starts the foreground-app monitor while the lock is on.
     */
    public static void startMonitor() {
        if (isAppLockEnabled()) {
            Context context = HSApplication.getContext();
            context.startService(new Intent(context, AppLockService.class));
        }
    }

    public static Set<String> getLockedApps() {
        return new HashSet<>(prefs().getStringSet(PREF_KEY_LOCKED_APPS, Collections.<String>emptySet()));
    }

    public static boolean isAppLocked(String packageName) {
        return getLockedApps().contains(packageName);
    }

    public static int getLockedAppCount() {
        return getLockedApps().size();
    }

    public static void addLockedApp(String packageName) {
        Set<String> apps = getLockedApps();
        apps.add(packageName);
        prefs().putStringSet(PREF_KEY_LOCKED_APPS, apps);
    }

    public static void removeLockedApp(String packageName) {
        Set<String> apps = getLockedApps();
        apps.remove(packageName);
        prefs().putStringSet(PREF_KEY_LOCKED_APPS, apps);
    }

    public static int getLockType() {
        return prefs().getInt(PREF_KEY_LOCK_TYPE, LOCK_TYPE_PATTERN);
    }

    public static void setLockType(int lockType) {
        prefs().putInt(PREF_KEY_LOCK_TYPE, lockType);
    }

    public static void savePattern(String pattern) {
        prefs().putString(PREF_KEY_PATTERN, pattern);
    }

    public static String getPatternPassword() {
        return prefs().getString(PREF_KEY_PATTERN, "");
    }

    public static void savePin(String pin) {
        prefs().putString(PREF_KEY_PIN, pin);
    }

    public static String getPinPassword() {
        return prefs().getString(PREF_KEY_PIN, "");
    }

    public static boolean isPatternPathHidden() {
        return prefs().getBoolean(PREF_KEY_PATTERN_PATH_HIDDEN, false);
    }

    public static void setPatternPathHidden(boolean hidden) {
        prefs().putBoolean(PREF_KEY_PATTERN_PATH_HIDDEN, hidden);
    }

    public static int getRelockMode() {
        return prefs().getInt(PREF_KEY_RELOCK_MODE, RELOCK_AFTER_APP_CLOSED);
    }

    public static void setRelockMode(int relockMode) {
        prefs().putInt(PREF_KEY_RELOCK_MODE, relockMode);
    }

    /**
     * The user's fingerprint switch; on until turned off. It counts only where the device has a
     * sensor with a fingerprint enrolled.
     */
    public static boolean isFingerprintUnlockEnabled() {
        return prefs().getBoolean(PREF_KEY_FINGERPRINT_UNLOCK, true);
    }

    public static void setFingerprintUnlockEnabled(boolean enabled) {
        prefs().putBoolean(PREF_KEY_FINGERPRINT_UNLOCK, enabled);
    }

    /**
     * Off until the user turns it on in the intruder selfie screen, which asks for the camera.
     */
    public static boolean isIntruderSelfieEnabled() {
        return prefs().getBoolean(PREF_KEY_INTRUDER_SELFIE, false);
    }

    public static void setIntruderSelfieEnabled(boolean enabled) {
        prefs().putBoolean(PREF_KEY_INTRUDER_SELFIE, enabled);
    }

    /**
     * The wrong entry, counted in one visit of the lock screen, that takes the intruder selfie.
     */
    public static int getIntruderSelfieThreshold() {
        return RemoteConfig.getInt(3, "Application", "Modules", "AppLock", "IntruderSelfieWrongTimes");
    }

    public static boolean hasSecurityQuestion() {
        return !TextUtils.isEmpty(SecurityQuestionPrefs.getQuestion()) && !TextUtils.isEmpty(SecurityQuestionPrefs.getAnswer());
    }

    public static int getForgetPasswordVerifyType() {
        return hasSecurityQuestion() ? FORGET_PASSWORD_VERIFY_SECURITY_QUESTION : 0;
    }

    /**
     * The address a forgotten-password code goes to: the device's Google account, "" without one.
     */
    public static String getSecurityEmail() {
        Account[] accounts = AccountManager.get(HSApplication.getContext()).getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0].name : "";
    }
}
