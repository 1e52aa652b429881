/*
 * Wraps the app context's PackageManager for lookups by package name through one shared instance.
 * getApplicationInfo turns a missing package into null rather than an exception, and getAppLabel
 * turns an info into display text.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ihs.app.framework.HSApplication;

/**
 * Installed apps' details from the PackageManager.
 */
public class PackageInfoHelper {
    public static final PackageInfoHelper instance = new PackageInfoHelper();

    public static PackageInfoHelper getInstance() {
        return instance;
    }

    /** The app's ApplicationInfo, or null when it isn't installed. */
    public ApplicationInfo getApplicationInfo(String packageName) {
        try {
            // Flags 0 asks for no optional fields such as metadata.
            return HSApplication.getContext().getPackageManager().getApplicationInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getAppLabel(ApplicationInfo info) {
        return HSApplication.getContext().getPackageManager().getApplicationLabel(info).toString();
    }
}
