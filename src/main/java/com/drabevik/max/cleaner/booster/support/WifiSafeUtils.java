package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.bridazo.test.module.wifi.wifisafe.WifiSafeHomeActivity;

/**
 * Entry and settings of the Wi-Fi check.
 */
public class WifiSafeUtils {
    private static final String PREFS = "wifi_safe";

    public static void startWifiSafe(Context context) {
        Intent intent = new Intent(context, WifiSafeHomeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Whether the user has opened the Wi-Fi check from the tools list.
     */
    public static void setEntered(Context context, boolean entered) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("entered", entered).apply();
    }

    public static boolean isEntered(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("entered", false);
    }

    public static void saveLastCheckTime(Context context, long time) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("last_check_time", time).apply();
    }

    public static void openWifiSettings(Activity activity) {
        try {
            activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Whether leaving a scan goes back to the check's home page (the home page closes when a scan
     * starts). Config: Application.Modules.WifiSafe.BackToHome.
     */
    public static boolean shouldReturnHome() {
        return RemoteConfig.getBoolean(true, "Application", "Modules", "WifiSafe", "BackToHome");
    }
}
