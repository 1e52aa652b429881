package com.bridazo.test.module.authoritycenter;

import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.ihs.app.framework.HSApplication;

/**
 * The authority center's count of the permissions the app still lacks: storage, usage access and
 * drawing over other apps. It is counted again as the app launches.
 */
public class AuthorityCenterUtils {
    public static int missingCount = -1;

    public static void refreshPermissions() {
        int missing = 0;
        if (!PermissionChecker2.hasStoragePermission(HSApplication.getContext())) {
            missing++;
        }
        if (!PermissionChecker2.isUsageAccessGranted()) {
            missing++;
        }
        if (!PermissionChecker2.isOverlayGranted()) {
            missing++;
        }
        missingCount = missing;
    }

    public static int getMissingCount() {
        if (missingCount < 0) {
            refreshPermissions();
        }
        return missingCount;
    }
}
