package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;

/**
 * The CPU cooler's stored settings (times cooled, whether the user let it use usage access) and its
 * temperature bands: below 40 °C normal, 40 to 49 high, 50 and up overheated, each with its title and
 * background colour.
 */
public class CpuCoolerSettings {
    public static final int HIGH_TEMPERATURE = 40;
    public static final int OVERHEATED_TEMPERATURE = 50;

    public static PreferenceStore prefs(Context context) {
        return PreferenceStore.getPrefs(context, "optimizer_cpu_cooler");
    }

    public static int getCoolCount(Context context) {
        return prefs(context).getInt("PREF_KEY_COOL_COUNT", 0);
    }

    public static void setCoolCount(Context context, int count) {
        prefs(context).putInt("PREF_KEY_COOL_COUNT", count);
    }

    public static boolean isPermissionGranted(Context context) {
        return prefs(context).getBoolean("PREF_KEY_PERMISSION_GRANTED", false);
    }

    public static void setPermissionGranted(Context context, boolean granted) {
        prefs(context).putBoolean("PREF_KEY_PERMISSION_GRANTED", granted);
    }

    /** 0 normal, 1 high, 2 overheated. */
    public static int getBand(int temperature) {
        return temperature >= OVERHEATED_TEMPERATURE ? 2 : temperature >= HIGH_TEMPERATURE ? 1 : 0;
    }

    public static String getTemperatureTitle(Context context, int temperature) {
        int[] titles = {R.string.cpu_temperature_normal, R.string.cpu_temperature_high, R.string.cpu_temperature_overheated};
        return context.getString(titles[getBand(temperature)]);
    }

    public static String getTemperatureSubtitle(Context context, int temperature, int appCount) {
        return getBand(temperature) == 0
                ? context.getString(R.string.cpu_temperature_normal_subtitle)
                : context.getResources().getQuantityString(R.plurals.cpu_temperature_apps_heating, appCount, appCount);
    }

    /** The colour of the band the CPU's current temperature falls in. */
    public static int getBackgroundColor(Context context) {
        int[] colors = {R.color.cpu_cooler_normal, R.color.cpu_cooler_high, R.color.cpu_cooler_overheated};
        return ContextCompat.getColor(context, colors[getBand(Math.round(CpuMonitor.getInstance().getCpuTemperature()))]);
    }
}
