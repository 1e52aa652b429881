package com.drabevik.max.cleaner.booster.support;

/**
 * Whether the app may draw over other apps: OverlayPermissionChecker's check.
 */
public class OverlayPermissionUtils {
    public static boolean isGranted() {
        return OverlayPermissionChecker.isGranted();
    }
}
