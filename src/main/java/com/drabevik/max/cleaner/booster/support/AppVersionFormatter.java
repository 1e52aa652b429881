/*
 * Reads this app's version name from its package info and adds it after the label and a space. The
 * label stays alone when the name is null, empty or cannot be read.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * A label followed by this app's version name, e.g. "new version 1.0".
 */
public class AppVersionFormatter {
    public static String format(Context context, String label) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // For example, "new version" with the name "1.0" gives "new version 1.0".
        return versionName == null || versionName.isEmpty() ? label : label + " " + versionName;
    }
}
