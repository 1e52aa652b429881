package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

/** Whether this is a debug build, in which checks that a release build swallows fail loudly. */
public class DebugUtils {

    public static boolean isDebug() {
        return HSApplication.isDebugBuild;
    }

    public static boolean isDebugEnabled() {
        return isDebug();
    }

    public static boolean isDebugMode() {
        return isDebug();
    }
}
