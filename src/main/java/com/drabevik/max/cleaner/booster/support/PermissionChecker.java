package com.drabevik.max.cleaner.booster.support;

import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;

import com.bridazo.test.module.appprotect.AppLockProvider;
import com.ihs.app.framework.HSApplication;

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

    /**
     * The device's fingerprint sensor, through the platform's fingerprint service (Android 6 on).
     */
    public static boolean isFingerprintHardwareDetected() {
        FingerprintManager manager = getFingerprintManager();
        return manager != null && manager.isHardwareDetected();
    }

    public static boolean hasEnrolledFingerprints() {
        FingerprintManager manager = getFingerprintManager();
        return manager != null && manager.hasEnrolledFingerprints();
    }

    /**
     * A sensor with at least one fingerprint enrolled.
     */
    public static boolean isFingerprintSupported() {
        return isFingerprintHardwareDetected() && hasEnrolledFingerprints();
    }

    /**
     * The user's switch in the app lock settings.
     */
    public static boolean isFingerprintUnlockEnabled() {
        return AppLockProvider.isFingerprintUnlockEnabled();
    }

    private static FingerprintManager getFingerprintManager() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }
        return HSApplication.getContext().getSystemService(FingerprintManager.class);
    }
}
