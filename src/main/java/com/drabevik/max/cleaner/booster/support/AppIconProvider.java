package com.drabevik.max.cleaner.booster.support;

import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.ihs.app.framework.HSApplication;

/**
 * The icon of an installed app.
 */
public class AppIconProvider {
    /** Null when the package isn't installed. */
    public static Drawable getAppIcon(String packageName) {
        try {
            return HSApplication.o0().getPackageManager().getApplicationIcon(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
