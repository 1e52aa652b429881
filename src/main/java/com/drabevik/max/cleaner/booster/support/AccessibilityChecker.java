package com.drabevik.max.cleaner.booster.support;

/**
 * Whether the user has turned on the app's accessibility service: PermissionChecker2's check.
 */
public class AccessibilityChecker {
    public static boolean isEnabled() {
        return PermissionChecker2.isAccessibilityEnabled();
    }
}
