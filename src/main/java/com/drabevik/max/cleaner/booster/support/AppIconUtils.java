package com.drabevik.max.cleaner.booster.support;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ihs.app.framework.HSApplication;

/**
 * Icons of installed apps.
 */
public class AppIconUtils {

    /**
     * The app's icon, or the system's default app icon when the package isn't installed.
     */
    public static Drawable getAppIcon(String packageName) {
        PackageManager packageManager = HSApplication.getContext().getPackageManager();
        try {
            return packageManager.getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return packageManager.getDefaultActivityIcon();
        }
    }
}
