/*
 * Keeps per-feature usage statistics in the "optimizer_function_usage" preference file. Each call
 * increments the feature's count and stores the current time in milliseconds under keys built from
 * the feature name.
 */
package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

public class UsageTracker {
    /**
     * 记录一次使用。
     */
    public static void recordUsage(String feature) {
        // The feature name is appended to a fixed prefix, so "Boost" yields
        // "PREF_KEY_USAGE_COUNT_PREFIX_Boost"; a first call stores 1.
        final String countTag = "PREF_KEY_USAGE_COUNT_PREFIX_" + feature;

        final PreferenceStore preferenceStore = PreferenceStore.getInstance(HSApplication.o0(), "optimizer_function_usage");

        final int usage = preferenceStore.getInt(countTag, 0) + 1;

        preferenceStore.putInt(countTag, usage);

        final String recordTag = "PREF_KEY_LAST_USAGE_TIME_PREFIX_" + feature;

        preferenceStore.putLong(recordTag, System.currentTimeMillis());
    }
}
