package com.drabevik.max.cleaner.booster.support;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.ihs.app.framework.HSApplication;

/**
 * The app's permission checks. The callers name the same check in several ways; each group below
 * is one check.
 */
public class PermissionChecker2 {

    /**
     * A runtime permission such as READ_PHONE_STATE.
     */
    public static boolean isPermissionGranted(String permission) {
        return ContextCompat.checkSelfPermission(HSApplication.o0(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(String permission) {
        return isPermissionGranted(permission);
    }

    /**
     * Storage: both read and write external storage.
     */
    public static boolean hasStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermission(Context context) {
        return hasStoragePermission(context);
    }

    public static boolean hasPermission() {
        return hasStoragePermission(HSApplication.o0());
    }

    /**
     * The app's main permission: one of its accessibility services is switched on.
     */
    public static boolean isGranted() {
        Context context = HSApplication.o0();
        if (Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) != 1) {
            return false;
        }
        String services = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (TextUtils.isEmpty(services)) {
            return false;
        }
        for (String service : services.split(":")) {
            if (service.startsWith(context.getPackageName() + "/")) {
                return true;
            }
        }
        return false;
    }

    public static boolean isPermissionGranted() {
        return isGranted();
    }

    public static boolean isAccessibilityEnabled() {
        return isGranted();
    }

    public static boolean isSpecialPermissionGranted() {
        return isGranted();
    }

    /**
     * Whether the main permission can be switched on without the user: only an app holding
     * WRITE_SECURE_SETTINGS can.
     */
    public static boolean isAutoGrantSupported() {
        return isPermissionGranted(Manifest.permission.WRITE_SECURE_SETTINGS);
    }

    /**
     * Usage access.
     */
    public static boolean isUsageAccessGranted() {
        return AccessibilityUtils.isUsageAccessGranted();
    }

    public static boolean isUsageStatsGranted() {
        return isUsageAccessGranted();
    }

    public static boolean hasUsageStatsPermission() {
        return isUsageAccessGranted();
    }

    public static boolean isSizeAvailable() {
        return isUsageAccessGranted();
    }

    /**
     * Whether the app's own screens may open without the app lock: only while no password is
     * saved, as a lock without one could not be opened. Usage access can't be the check: the lock
     * needs it to be on at all.
     */
    public static boolean isAllowed() {
        return TextUtils.isEmpty(AppLockProvider.getPatternPassword()) && TextUtils.isEmpty(AppLockProvider.getPinPassword());
    }

    /**
     * Drawing over other apps.
     */
    public static boolean isOverlayGranted() {
        return OverlayPermissionChecker.isGranted();
    }
}
