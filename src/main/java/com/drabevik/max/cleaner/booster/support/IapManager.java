package com.drabevik.max.cleaner.booster.support;

import android.content.pm.PackageInfo;

import com.ihs.app.framework.HSApplication;

/**
 * The user's standing with the app's in-app purchases. There is no billing service here: the user
 * has not paid unless a purchase is reported through setPurchased, which nothing but a test does.
 * An old user is someone who had the app before its current version.
 */
public class IapManager {
    private static volatile boolean purchased;

    public static boolean isPurchased() {
        return purchased;
    }

    public static void setPurchased(boolean isPurchased) {
        purchased = isPurchased;
    }

    public static boolean isOldUser() {
        try {
            PackageInfo info = HSApplication.o0().getPackageManager().getPackageInfo(HSApplication.o0().getPackageName(), 0);
            return info.firstInstallTime < info.lastUpdateTime;
        } catch (Exception e) {
            return false;
        }
    }
}
