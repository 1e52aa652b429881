package com.drabevik.max.cleaner.booster.support;

import android.content.pm.PackageManager;

import com.ihs.app.framework.HSApplication;

/**
 * The label of an installed app.
 */
public class AppNameResolver {
    private static final AppNameResolver INSTANCE = new AppNameResolver();

    public static AppNameResolver getInstance() {
        return INSTANCE;
    }

    /** Null when the package isn't installed. */
    public String getAppName(String packageName) {
        PackageManager pm = HSApplication.o0().getPackageManager();
        try {
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
