package com.drabevik.max.cleaner.booster.support;

import com.ihs.device.accessibility.service.HSAccessibilityManager;

/**
 * Whether the user has turned on the app's accessibility service.
 */
public class AccessibilityChecker {
    public static boolean isEnabled() {
        return HSAccessibilityManager.oOo().isEnabled();
    }
}
