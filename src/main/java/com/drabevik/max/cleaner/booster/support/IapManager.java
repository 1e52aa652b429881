package com.drabevik.max.cleaner.booster.support;

import android.content.pm.PackageInfo;

import com.ihs.app.framework.HSApplication;

/**
 * The user's standing with the app's in-app purchases. This smallest version knows only whether
 * the user is an old one: someone who had the app before its current version.
 */
public class IapManager {

    public static boolean isOldUser() {
        try {
            PackageInfo info = HSApplication.o0().getPackageManager().getPackageInfo(HSApplication.o0().getPackageName(), 0);
            return info.firstInstallTime < info.lastUpdateTime;
        } catch (Exception e) {
            return false;
        }
    }
}
