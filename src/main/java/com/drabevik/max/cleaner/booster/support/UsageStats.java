package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

/**
 * How often and how long something of the app is used, per numeric key: a count, the last time,
 * and the total time between onStart and onEnd.
 */
public class UsageStats {
    private static PreferenceStore store() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_usage_stats");
    }

    public static void onStart(int key) {
        store().putLong("start_" + key, System.currentTimeMillis());
    }

    public static void onEnd(int key) {
        long start = store().getLong("start_" + key, 0);
        if (start > 0) {
            store().putLong("total_time_" + key, getTotalTime(key) + System.currentTimeMillis() - start);
            store().remove("start_" + key);
        }
    }

    public static long getTotalTime(int key) {
        return store().getLong("total_time_" + key, 0);
    }

    public static void setLastTime(int key, long time) {
        store().putLong("last_time_" + key, time);
    }

    public static int getCount(int key) {
        return store().getInt("count_" + key, 0);
    }

    public static void setCount(int key, int count) {
        store().putInt("count_" + key, count);
    }
}
