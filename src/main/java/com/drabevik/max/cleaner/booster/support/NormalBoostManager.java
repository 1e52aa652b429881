package com.drabevik.max.cleaner.booster.support;

/**
 * The memory figures the boost screens and reminders show.
 */
public class NormalBoostManager {
    public static final NormalBoostManager instance = new NormalBoostManager();

    public static NormalBoostManager getInstance() {
        return instance;
    }

    /** The device's total memory in bytes. */
    public long getCurrentMemory() {
        return MemoryInfo.getTotalMemory();
    }

    /** Used memory as a share of the total, 0 to 1 (0 when the total is unknown). */
    public float getMemoryUsageRatio() {
        long total = getCurrentMemory();
        return total <= 0 ? 0f : (float) MemoryUtils.getUsedMemory() / total;
    }
}
