/*
 * Records session start and end for usage slot 2; each end stores the end time and raises that
 * slot's count by one.
 */
package com.drabevik.max.cleaner.booster.support;

public class StatsRecorder
{
    public static void onSessionStart() {
        UsageStats.onStart(2);
    }

    public static void onSessionEnd() {
        UsageStats.onEnd(2);
        UsageStats.setLastTime(2, System.currentTimeMillis());
        UsageStats.setCount(2, UsageStats.getCount(2) + 1);
    }
}
