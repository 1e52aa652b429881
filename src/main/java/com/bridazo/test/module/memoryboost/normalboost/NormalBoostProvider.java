package com.bridazo.test.module.memoryboost.normalboost;

import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.ihs.app.framework.HSApplication;

/**
 * When the last normal (memory) boost finished (the smallest form the tools page needs; the boost
 * area owns the rest). A boost finished less than five minutes ago counts as recent.
 */
public class NormalBoostProvider {
    public static long getLastBoostTime() {
        return PreferenceStore.getPrefs(HSApplication.getContext(), "optimizer_normal_boost").getLong("PREF_KEY_LAST_BOOST_TIME", 0L);
    }

    public static boolean isBoostedRecently() {
        return System.currentTimeMillis() - getLastBoostTime() < 5 * 60 * 1000L;
    }
}
