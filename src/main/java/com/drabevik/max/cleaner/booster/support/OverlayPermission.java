package com.drabevik.max.cleaner.booster.support;

/**
 * Whether the app may draw over other apps (the external banner's window): OverlayPermissionChecker's
 * check.
 */
public class OverlayPermission {
    public static boolean isGranted() {
        return OverlayPermissionChecker.isGranted();
    }
}
