/*
 * Reads this app's own version name from its package info, and gives an empty string whether the
 * name is null or the lookup fails.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AppInfoHelper {
    /**
     * The app's version name, "" when it has none.
     */
    public static String getAppInfo(Context context) {
        try {
            // Flags 0 asks for only the basic package info, and versionName may still be null.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
