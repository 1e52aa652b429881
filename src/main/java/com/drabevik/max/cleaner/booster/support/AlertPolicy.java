package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.ihs.app.framework.HSApplication;

/**
 * The alert settings: the Wi-Fi speed monitor's switch (on until set) and, from the config
 * (Application.Modules.WiFiSpeedMonitor), whether its alert and its user-present content may show.
 */
public class AlertPolicy {

    private static SharedPreferences prefs() {
        return HSApplication.getContext().getSharedPreferences("alert_policy", Context.MODE_PRIVATE);
    }

    public static boolean isWifiSpeedMonitorEnabled() {
        return prefs().getBoolean("wifi_speed_monitor_enabled", true);
    }

    public static void setWifiSpeedMonitorEnabled(boolean enabled) {
        prefs().edit().putBoolean("wifi_speed_monitor_enabled", enabled).apply();
    }

    /**
     * The alert shows only while the user has the monitor on and the config allows it.
     */
    public static boolean isAlertEnabled() {
        return isWifiSpeedMonitorEnabled() && RemoteConfig.getBoolean(false, "Application", "Modules", "WiFiSpeedMonitor", "AlertEnabled");
    }

    public static boolean isDynamicContentEnabled() {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "WiFiSpeedMonitor", "DynamicContentEnabled");
    }
}
