/*
 * Reads the flag from the private "schedule_scan" preferences on every call, so a value written
 * elsewhere is seen at once.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import com.ihs.app.framework.HSApplication;

/**
 * The scheduled scan's switch, off until set.
 */
public class ScheduleScanSwitch {
    public static boolean isEnabled() {
        return HSApplication.getContext().getSharedPreferences("schedule_scan", Context.MODE_PRIVATE)
                .getBoolean("schedule_scan_enabled", false);
    }
}
