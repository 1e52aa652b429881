/*
 * Persists a user-property SdkConfig and a set of custom FormField metas in one private
 * preferences file. loadProperties reads both back, setResults replaces and saves the metas, and
 * onConfigChanged stores a new config in memory and on disk. isRunnable reports true only while no
 * user property has been saved. getState bundles the context, metas, config and this store into an
 * AutopilotRecordBuilder.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 储存用户属性
 */

public final class UserPropertyStore extends ScanTask implements SdkConfig.ConfigChangeListener {

    private static final String PREFS_USER_PROPERTY = "prefs_key_user_property";
    private static final String PREFS_CUSTOM_USER_PROPERTY_METAS = "prefs_key_custom_user_property_metas";

    private static final String PREFS_AUTO_PILOT_USER_PROPERTY = "PREFS_AUTO_PILOT_USER_PROPERTY";


    /**
     * Volatile so a config set by onConfigChanged is seen by readers on other threads.
     */
    public volatile SdkConfig userProperty;
    /**
     * Keyed by getField(); null until loadProperties runs, which setResults and saveCustomMetas
     * rely on.
     */
    public Map<String, FormField> customMetas;

    @Override
    public boolean loadProperties() {
        userProperty = AutopilotSettings.fromJson(getPrefs(context).getString(PREFS_USER_PROPERTY, ""));
        customMetas = loadCustomMetas();
        return true;
    }

    public final Map<String, FormField> loadCustomMetas() {
        Map<String, FormField> fieldMap = new HashMap<>();
        // One JSON string per meta; with nothing saved the empty set yields an empty map, and
        // duplicate fields keep whichever entry comes last.
        Set<String> stringSet = getPrefs(context).getStringSet(PREFS_CUSTOM_USER_PROPERTY_METAS, Collections.EMPTY_SET);
        for (String string : stringSet) {
            FormField formField = FormField.fromJson(JsonUtils.parseJsonObject(string));
            fieldMap.put(formField.getField(), formField);
        }
        return fieldMap;
    }

    public final void saveCustomMetas() {
        Set<String> metas = new HashSet<>();
        for (Map.Entry<String, FormField> entry : customMetas.entrySet()) {
            // Stored via toString(), so the round trip needs that output to be JSON
            // FormField.fromJson accepts.
            metas.add(entry.getValue().toString());
        }
        // apply() writes to disk asynchronously.
        getPrefs(context).edit().putStringSet(PREFS_CUSTOM_USER_PROPERTY_METAS, metas).apply();
    }

    @NonNull
    @Override
    public SdkConfig getPolicy() {
        return userProperty;
    }

    @Override
    public boolean isRunnable() {
        // True until onConfigChanged has saved a user property once.
        return !getPrefs(context).contains(PREFS_USER_PROPERTY);
    }

    @Override
    public void setResults(@NonNull List<FormField> results) {
        // Replaces the whole map instead of merging into it.
        customMetas.clear();
        for (FormField result : results) {
            customMetas.put(result.getField(), result);
        }
        saveCustomMetas();
    }

    @Override
    public void onConfigChanged(SdkConfig userProperty) {
        this.userProperty = userProperty;
        // Memory is updated first, then the JSON text is written asynchronously.
        getPrefs(context).edit().putString(PREFS_USER_PROPERTY, userProperty.toString()).apply();
    }

    @NonNull
    @Override
    public AutopilotRecordBuilder getState() {
        return new AutopilotRecordBuilder(context, customMetas, userProperty, this);
    }

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_AUTO_PILOT_USER_PROPERTY, Context.MODE_PRIVATE);
    }
}
