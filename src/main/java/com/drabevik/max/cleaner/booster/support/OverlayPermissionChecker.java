package com.drabevik.max.cleaner.booster.support;

import android.provider.Settings;

import com.ihs.app.framework.HSApplication;

public class OverlayPermissionChecker {

    /**
     * Whether the app may draw over other apps.
     */
    public static boolean isGranted() {
        return Settings.canDrawOverlays(HSApplication.o0());
    }
}
