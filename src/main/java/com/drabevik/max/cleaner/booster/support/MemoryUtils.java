package com.drabevik.max.cleaner.booster.support;

/**
 * Used and total memory in bytes, as MemoryInfo reads them.
 */
public class MemoryUtils {
    public static long getTotalMemory() {
        return MemoryInfo.getTotalMemory();
    }

    public static long getUsedMemory() {
        android.app.ActivityManager.MemoryInfo info = MemoryInfo.read();
        return info.totalMem - info.availMem;
    }
}
