package com.drabevik.max.cleaner.booster.support;

import android.content.SharedPreferences;

/** One-value writes to preferences, saved in the background. */
public class PreferenceEditor {

    public static void putString(SharedPreferences preferences, String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
