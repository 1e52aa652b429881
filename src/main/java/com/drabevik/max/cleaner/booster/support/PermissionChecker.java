package com.drabevik.max.cleaner.booster.support;

import android.os.Build;

/**
 * Checks around the app lock's permissions.
 */
public class PermissionChecker {

    /**
     * Whether the ROM gates starting activities from the background behind its own app op.
     */
    public static boolean hasBackgroundStartOp() {
        return RomUtils.requiresBackgroundStartOp();
    }

    /**
     * The op is only enforced after Android 6.
     */
    public static boolean isBackgroundStartCheckEnabled() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.M;
    }
}
