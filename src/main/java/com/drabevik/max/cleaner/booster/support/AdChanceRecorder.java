package com.drabevik.max.cleaner.booster.support;

import java.util.HashMap;
import java.util.Map;

/**
 * The chances to show an ad that each app placement had in this process: a screen records one
 * before it shows an ad there.
 */
public class AdChanceRecorder {
    private static final Map<String, Integer> chances = new HashMap<>();

    public static synchronized void record(int count, String appPlacement) {
        Integer recorded = chances.get(appPlacement);
        chances.put(appPlacement, (recorded == null ? 0 : recorded) + count);
    }

    public static synchronized boolean hasRecordedChance(String appPlacement) {
        return chances.containsKey(appPlacement);
    }
}
