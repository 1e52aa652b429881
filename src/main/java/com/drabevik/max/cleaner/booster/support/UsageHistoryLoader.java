package com.drabevik.max.cleaner.booster.support;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.text.format.DateUtils;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.common.HSAppFilter;
import com.ihs.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads the usage of the last day from UsageStatsManager, one record per package the filter accepts,
 * this app left out. An empty list when the system gives no stats (no usage access).
 */
public class UsageHistoryLoader {
    public static List<HSAppUsageInfo> load(Class<HSAppUsageInfo> type, HSAppFilter filter) {
        return loadSince(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS, filter);
    }

    public static List<HSAppUsageInfo> loadSince(long beginTime, HSAppFilter filter) {
        Context context = HSApplication.getContext();
        List<HSAppUsageInfo> result = new ArrayList<>();
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        Map<String, UsageStats> stats = manager.queryAndAggregateUsageStats(beginTime, System.currentTimeMillis());
        if (stats == null) {
            return result;
        }
        for (UsageStats usage : stats.values()) {
            String packageName = usage.getPackageName();
            if (!packageName.equals(context.getPackageName()) && filter.accepts(packageName)) {
                result.add(new HSAppUsageInfo(usage));
            }
        }
        return result;
    }
}
