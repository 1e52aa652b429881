package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import com.ihs.app.framework.HSApplication;

/**
 * The alert settings. This smallest version holds the Wi-Fi speed monitor's switch, off until set.
 */
public class AlertPolicy {

    public static boolean isWifiSpeedMonitorEnabled() {
        return HSApplication.getContext().getSharedPreferences("alert_policy", Context.MODE_PRIVATE)
                .getBoolean("wifi_speed_monitor_enabled", false);
    }
}
