package com.drabevik.max.cleaner.booster.support;

import com.ihs.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the records of the last finished usage scan and when it finished.
 */
public class UsageInfoStore {
    public static final UsageInfoStore instance = new UsageInfoStore();

    public List<HSAppUsageInfo> infos = new ArrayList<>();
    public long savedTime;

    public static UsageInfoStore getInstance() {
        return instance;
    }

    public synchronized void save(List<HSAppUsageInfo> list) {
        infos = new ArrayList<>(list);
        savedTime = System.currentTimeMillis();
    }
}
