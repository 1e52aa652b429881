package com.drabevik.max.cleaner.booster.support;

/**
 * Where a module reads its settings: by default the app's remote config.
 */
public class ConfigSource {
    public static final ConfigSource DEFAULT = new ConfigSource();

    public static ConfigSource getDefault() {
        return DEFAULT;
    }

    public int getInt(int defaultValue, String... path) {
        return RemoteConfig.getInt(defaultValue, path);
    }

    public float getFloat(float defaultValue, String... path) {
        return RemoteConfig.getFloat(defaultValue, path);
    }
}
