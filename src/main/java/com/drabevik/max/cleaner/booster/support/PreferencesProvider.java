package com.drabevik.max.cleaner.booster.support;

import android.content.SharedPreferences;

/** Hands out the preferences in which an SDK keeps its values. */
public interface PreferencesProvider {
    SharedPreferences getPreferences();
}
