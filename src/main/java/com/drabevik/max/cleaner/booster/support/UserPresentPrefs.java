package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import com.bridazo.test.module.setting.SettingProvider;

/**
 * What UserPresentMonitor keeps: when the screen was last turned on (read back when it goes off,
 * hence getScreenOffTime) and today's total screen-on time.
 */
public class UserPresentPrefs {

    /** With the smart locker on, unlocking counts only after its charging screen has closed. */
    public static boolean isSmartLockerEnabled(Context context) {
        return SettingProvider.isSmartLockerOpened(context);
    }

    public static void setScreenOnTime(Context context, long time) {
        getPreferences(context).putLong("PREF_KEY_SCREEN_ON_TIME", time);
    }

    /** The last screen-on time, which a screen-off ends; 0 when none is kept. */
    public static long getScreenOffTime(Context context) {
        return getPreferences(context).getLong("PREF_KEY_SCREEN_ON_TIME", 0L);
    }

    public static void setTotalTime(Context context, long totalTime) {
        getPreferences(context).putLong("PREF_KEY_SCREEN_ON_TOTAL_TIME", totalTime);
    }

    public static long getTotalTime(Context context) {
        return getPreferences(context).getLong("PREF_KEY_SCREEN_ON_TOTAL_TIME", 0L);
    }

    private static PreferenceStore getPreferences(Context context) {
        return PreferenceStore.getInstance(context, "optimizer_user_present");
    }
}
