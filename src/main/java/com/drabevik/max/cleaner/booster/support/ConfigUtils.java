package com.drabevik.max.cleaner.booster.support;

import java.util.Map;

/**
 * Reads a value from a config map by its path of keys; a missing path or a value of another kind
 * gives the default.
 */
public class ConfigUtils {
    public static Object opt(Map<String, ?> map, String... path) {
        Object value = map;
        for (String key : path) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    public static String optString(Map<String, ?> map, String defaultValue, String... path) {
        Object value = opt(map, path);
        return value instanceof String ? (String) value : defaultValue;
    }

    public static boolean optBoolean(Map<String, ?> map, boolean defaultValue, String... path) {
        Object value = opt(map, path);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static int optInt(Map<String, ?> map, int defaultValue, String... path) {
        Object value = opt(map, path);
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }
}
