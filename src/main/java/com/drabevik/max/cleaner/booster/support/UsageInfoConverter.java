/*
 * Turns the mobile data usage monitor's records into AppBackgroundUsageInfo entries, one per
 * record and in the same order, keeping each package name and its mobile data usage; an empty list
 * gives an empty list.
 */
package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.module.whostealdata.AppBackgroundUsageInfo;
import com.ihs.device.monitor.usage.HSAppMobileUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The data usage monitor's records as the data thieves' reminder keeps them.
 */
public class UsageInfoConverter {

    public static List<AppBackgroundUsageInfo> toBackgroundUsageInfoList(List<HSAppMobileUsageInfo> list) {
        List<AppBackgroundUsageInfo> result = new ArrayList<>();
        for (HSAppMobileUsageInfo info : list) {
            result.add(new AppBackgroundUsageInfo(info.getPackageName(), info.getMobileDataUsage()));
        }
        return result;
    }
}
