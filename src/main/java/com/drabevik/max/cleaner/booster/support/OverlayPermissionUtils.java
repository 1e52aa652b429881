package com.drabevik.max.cleaner.booster.support;

import android.provider.Settings;

import com.ihs.app.framework.HSApplication;

/**
 * Whether the app may draw over other apps.
 */
public class OverlayPermissionUtils {
    public static boolean isGranted() {
        return Settings.canDrawOverlays(HSApplication.getContext());
    }
}
