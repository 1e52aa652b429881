package com.jaldano.risk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class PathUtils {
    private PathUtils() {
    }

    /**
     * The installed package's APK path, or null when it is not installed.
     */
    public static String getApkPath(Context context, String packageName) {
        ApplicationInfo info = PackageUtil.getApplicationInfo(context, packageName, 0);
        return info == null ? null : info.sourceDir;
    }
}
