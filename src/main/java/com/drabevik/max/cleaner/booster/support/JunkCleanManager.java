package com.drabevik.max.cleaner.booster.support;

import android.os.Environment;
import android.os.StatFs;

/**
 * Storage figures and the junk sizes that the clean pages quote.
 */
public class JunkCleanManager {
    private static final String PREF_LAST_JUNK_SIZE = "PREF_LAST_JUNK_SIZE";

    /** The size the scan suggests cleaning: what it selected. */
    public static long getSuggestedCleanSize() {
        return JunkSortingCenter.getInstance().getSelectedJunkSize();
    }

    /** The junk found by the last scan, less what was cleaned since. */
    public static long getLastJunkSize() {
        return CleanStats.prefs.getLong(PREF_LAST_JUNK_SIZE, 0L);
    }

    public static void setLastJunkSize(long size) {
        CleanStats.prefs.putLong(PREF_LAST_JUNK_SIZE, size);
    }

    public static long getTotalStorage() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getTotalBytes();
    }

    public static long getFreeStorage() {
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return statFs.getAvailableBytes();
    }

    /** The used share of the storage, from 0 to 1. */
    public static double getStorageUsageRatio() {
        long total = getTotalStorage();
        return total <= 0 ? 0 : (total - getFreeStorage()) * 1.0 / total;
    }
}
