package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.Intent;

/**
 * Opens the app's tools and reports their topic events (the smallest form the smart manager needs;
 * the start's router owns the rest).
 */
public class ToolLauncher {
    public static final String SMART_MANAGER = "com.bridazo.test.module.smartmanager.SmartManagerActivity";

    public static void startSmartManager(Context context) {
        context.startActivity(new Intent().setClassName(context, SMART_MANAGER));
    }

    public static void recordEvent(String eventName) {
        AnalyticsReporter.logEvent(eventName);
    }

    /** Whether list items show without their icons (remote config, off by default). */
    public static boolean shouldHideIcon() {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "SmartManager", "HideItemIcon");
    }
}
