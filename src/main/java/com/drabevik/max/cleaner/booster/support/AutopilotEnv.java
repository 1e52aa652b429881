package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.Locale;
import java.util.TimeZone;

/**
 * The device's language, region and time zone, and whether the framework runs in its debug
 * environment: a debuggable build, which checks topic events, logs more and asks the server's
 * test paths.
 */
public final class AutopilotEnv {
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getRegion() {
        return Locale.getDefault().getCountry();
    }

    public static String getTimeZoneId() {
        return TimeZone.getDefault().getID();
    }

    public static boolean isDebugEnv(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
