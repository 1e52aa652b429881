package com.bridazo.test.module.batterysaver;

import android.text.format.DateUtils;

import com.drabevik.max.cleaner.booster.support.IgnoreListProvider;
import com.ihs.device.common.HSAppUsageInfo;
import com.ihs.device.monitor.usage.HSAppUsageInfoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The apps draining the battery, as the last battery scan found them (the ones that save the most
 * minutes first); null before any scan. The saver is available again COOL_DOWN_MILLIS after it last
 * saved battery.
 */
public class BatterySaverManager {
    public static final long COOL_DOWN_MILLIS = 30 * DateUtils.MINUTE_IN_MILLIS;

    public static final BatterySaverManager instance = new BatterySaverManager();

    public List<HSAppUsageInfo> appUsageInfoList;

    public static BatterySaverManager getInstance() {
        return instance;
    }

    public List<HSAppUsageInfo> getAppUsageInfoList() {
        return appUsageInfoList;
    }

    public boolean isAvailable() {
        return System.currentTimeMillis() - BatterySaverContentProvider.getLastBatterySaveTime() >= COOL_DOWN_MILLIS;
    }

    /** Scans the apps' battery use into the list, then runs onDone (after a failed scan, with none). */
    public void scan(final Runnable onDone) {
        HSAppUsageInfoManager.getInstance().setIgnoreList(IgnoreListProvider.getIgnoreList(false));
        HSAppUsageInfoManager.getInstance().startScan(new HSAppUsageInfoManager.ScanListener() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                appUsageInfoList = new ArrayList<>();
                onDone.run();
            }

            @Override
            public void onSucceeded(List<HSAppUsageInfo> list) {
                List<HSAppUsageInfo> apps = new ArrayList<>(list);
                Collections.sort(apps, (a, b) -> Integer.compare(b.Ooo(), a.Ooo()));
                appUsageInfoList = apps;
                onDone.run();
            }
        });
    }
}
