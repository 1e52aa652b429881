package com.drabevik.max.cleaner.booster.support;

import android.content.SharedPreferences;

/** The preferences in which the device's registration is kept. */
public class PreferenceHolder {
    public final SharedPreferences preferences;

    public PreferenceHolder(SharedPreferences preferences) {
        this.preferences = preferences;
    }
}
