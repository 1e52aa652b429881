package com.drabevik.max.cleaner.booster.support;

import java.util.List;
import java.util.Map;

public class MapUtils {

    /**
     * The list stored under key, or null when the map is null or the value is missing or not a
     * list.
     */
    public static List getList(Map<String, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value instanceof List ? (List) value : null;
    }
}
