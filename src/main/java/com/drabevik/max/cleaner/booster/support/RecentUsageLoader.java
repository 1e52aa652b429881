package com.drabevik.max.cleaner.booster.support;

import android.text.format.DateUtils;

import com.ihs.device.common.HSAppFilter;
import com.ihs.device.common.HSAppUsageInfo;

import java.util.List;

/**
 * The usage of the last hour, whose last-use and service times are fresher than the day's.
 */
public class RecentUsageLoader {
    public static List<HSAppUsageInfo> load(Class<HSAppUsageInfo> type, HSAppFilter filter) {
        return UsageHistoryLoader.loadSince(System.currentTimeMillis() - DateUtils.HOUR_IN_MILLIS, filter);
    }
}
