package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

/**
 * When the big files were last scanned and last pointed out in a notification; the big files can
 * be scanned once the storage may be read.
 */
public class BigFilesScanState {
    public static PreferenceStore getPrefs() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "big_files");
    }

    public static boolean isAvailable() {
        return PermissionChecker2.hasStoragePermission(HSApplication.getContext());
    }

    public static long getLastScanTime() {
        return getPrefs().getLong("last_scan_time", 0);
    }

    public static void setLastScanTime(long time) {
        getPrefs().putLong("last_scan_time", time);
    }

    public static long getLastAlertTime() {
        return getPrefs().getLong("last_alert_time", 0);
    }
}
