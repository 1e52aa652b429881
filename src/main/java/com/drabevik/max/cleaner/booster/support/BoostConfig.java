package com.drabevik.max.cleaner.booster.support;

/**
 * Limits of the boost features: the highest memory percent shown after a power boost, and how often
 * auto boost may show (at most maxShowCount times a day, intervalHours apart).
 */
public class BoostConfig {
    public static final int PERCENT_LIMIT = 70;

    public final int maxShowCount;
    public final double intervalHours;

    public BoostConfig(int maxShowCount, double intervalHours) {
        this.maxShowCount = maxShowCount;
        this.intervalHours = intervalHours;
    }

    public int getMaxShowCount() {
        return maxShowCount;
    }

    public double getIntervalHours() {
        return intervalHours;
    }
}
