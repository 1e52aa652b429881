/*
 * Stand-in for the device library's usage monitor (com.ihs.device.monitor.usage.HSAppUsageInfoManager),
 * outside code that can't be had. startScan runs the app's own usage scan (AppUsageMonitor2, which reads
 * UsageStatsManager) with the ignore list as its filter and reports on the main thread. oo(start, end, a_2)
 * adds up each uid's mobile bytes from NetworkStatsManager; where the system gives no network stats
 * (no usage access, or no such service) it reports the failure through a_2.o.
 */
package com.ihs.device.monitor.usage;

import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseLongArray;

import com.drabevik.max.cleaner.booster.support.AppUsageMonitor2;
import com.ihs.app.framework.HSApplication;
import com.ihs.device.common.HSAppFilter;
import com.ihs.device.common.HSAppUsageInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports app usage and per-app mobile data through one shared instance, delivering every callback
 * on the main thread. startScan adds a listener to the monitor, then starts it with a filter
 * ignoring the list last given to setIgnoreList. oo sums each uid's received and sent mobile bytes
 * between the two times and credits them to the uid's first package. Any exception instead reports
 * ERROR_NO_STATS with its message.
 */
public class HSAppUsageInfoManager {
    public static final int ERROR_NO_STATS = 5;

    public interface ScanListener {
        void onFailed(int errorCode, String errorMsg);

        void onSucceeded(List<HSAppUsageInfo> list);
    }

    public interface a_2 {
        void oo(List<HSAppMobileUsageInfo> list, long endTime);

        void o(int errorCode, String errorMessage);
    }

    private static HSAppUsageInfoManager instance;

    private final AppUsageMonitor2 monitor = new AppUsageMonitor2();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> ignoreList = new ArrayList<>();

    public static synchronized HSAppUsageInfoManager getInstance() {
        if (instance == null) {
            instance = new HSAppUsageInfoManager();
        }
        return instance;
    }

    public static HSAppUsageInfoManager o0() {
        return getInstance();
    }

    public void setIgnoreList(List<String> packageNames) {
        ignoreList = packageNames != null ? new ArrayList<>(packageNames) : new ArrayList<>();
    }

    public void startScan(final ScanListener listener) {
        monitor.addCallback(new AppUsageMonitor2.UsageMonitorCallback() {
            @Override
            public void onSucceeded(List<HSAppUsageInfo> appUsageInfos, long totalForegroundTime) {
                listener.onSucceeded(appUsageInfos);
            }

            @Override
            public void onFailed(int errorType, String msg) {
                listener.onFailed(errorType, msg);
            }
        }, handler);
        monitor.start(new HSAppFilter().ignore(ignoreList));
    }

    public void oo(long startTime, long endTime, a_2 callback) {
        Context context = HSApplication.getContext();
        List<HSAppMobileUsageInfo> result = new ArrayList<>();
        try {
            NetworkStatsManager manager = (NetworkStatsManager) context.getSystemService(Context.NETWORK_STATS_SERVICE);
            NetworkStats stats = manager.querySummary(ConnectivityManager.TYPE_MOBILE, null, startTime, endTime);
            SparseLongArray bytesByUid = new SparseLongArray();
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            while (stats.hasNextBucket()) {
                stats.getNextBucket(bucket);
                bytesByUid.put(bucket.getUid(), bytesByUid.get(bucket.getUid()) + bucket.getRxBytes() + bucket.getTxBytes());
            }
            stats.close();
            for (int i = 0; i < bytesByUid.size(); i++) {
                String[] packages = context.getPackageManager().getPackagesForUid(bytesByUid.keyAt(i));
                if (packages != null && packages.length > 0) {
                    result.add(new HSAppMobileUsageInfo(packages[0], bytesByUid.valueAt(i)));
                }
            }
        } catch (Exception e) {
            handler.post(() -> callback.o(ERROR_NO_STATS, String.valueOf(e.getMessage())));
            return;
        }
        handler.post(() -> callback.oo(result, endTime));
    }
}
