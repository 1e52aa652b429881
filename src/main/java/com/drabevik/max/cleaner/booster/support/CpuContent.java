package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

/**
 * The CPU reminder on a lock screen. A placement makes one when it shows it, so making one records the
 * display time that CpuContentRule's interval counts from.
 */
public class CpuContent implements AppLockContent, SmartLockContent {
    public final String placement;
    public final String lockerCase;

    public CpuContent(String placement) {
        this(placement, null);
    }

    public CpuContent(String placement, String lockerCase) {
        this.placement = placement;
        this.lockerCase = lockerCase;
        PreferenceStore.open(HSApplication.o0(), "optimizer_cpu_content")
                .putLong("PREF_KEY_CPU_LAST_DISPLAY_TIMESTAMP", System.currentTimeMillis());
        AnalyticsTracker.logEvent("ContentRecommend_Viewed", "Place_Function", placement + "_Cpu");
    }
}
