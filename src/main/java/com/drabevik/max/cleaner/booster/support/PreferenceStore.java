/*
 * Keeps one wrapper per preferences file name in a static map, and every factory (get, getStore,
 * getPrefs, getPreferences, open and getDefault) goes through the same lookup in getInstance.
 * Reads go straight to SharedPreferences. Each put or remove opens its own editor and applies it,
 * so an update of several values is several separate writes, and a reader in between can see some
 * but not all of them.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.ihs.app.framework.HSApplication;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * One named preferences file of the app's process, shared by every caller that names it. Writes
 * are applied at once in memory and saved to disk in the background.
 */
public class PreferenceStore {
    /**
     * Keyed by file name alone and guarded by synchronizing on the map itself.
     */
    private static final Map<String, PreferenceStore> stores = new HashMap<>();

    public final SharedPreferences preferences;

    private PreferenceStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * The store of the application's SharedPreferences of the name; one of an earlier application
     * object (as under a test host) is replaced.
     */
    public static PreferenceStore getInstance(Context context, String fileName) {
        // The application context is used so that an Activity context passed in still reaches the
        // same file.
        SharedPreferences preferences = context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        synchronized (stores) {
            PreferenceStore store = stores.get(fileName);
            // An identity comparison: the cached wrapper is replaced whenever the platform returns
            // a different SharedPreferences object for the name.
            if (store == null || store.preferences != preferences) {
                store = new PreferenceStore(preferences);
                stores.put(fileName, store);
            }
            return store;
        }
    }

    public static PreferenceStore get(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public static PreferenceStore getStore(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public static PreferenceStore getPrefs(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public static PreferenceStore getPreferences(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    public static PreferenceStore open(Context context, String fileName) {
        return getInstance(context, fileName);
    }

    /** The app's default preferences file. */
    public static PreferenceStore getDefault() {
        Context context = HSApplication.getContext();
        // Package name plus "_preferences" is the file that Android's PreferenceManager uses for
        // default shared preferences.
        return getInstance(context, context.getPackageName() + "_preferences");
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public boolean readBoolean(String key, boolean defaultValue) {
        return getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return preferences.getStringSet(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void writeBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        // apply makes the value readable from memory at once, while the disk write finishes in the
        // background.
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value) {
        preferences.edit().putFloat(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putStringSet(String key, Set<String> value) {
        preferences.edit().putStringSet(key, value).apply();
    }

    /**
     * Like the puts, removal is a separate write, applied immediately in memory.
     */
    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
