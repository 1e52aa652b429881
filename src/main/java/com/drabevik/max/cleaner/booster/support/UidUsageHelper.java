package com.drabevik.max.cleaner.booster.support;

import android.content.pm.PackageManager;
import android.util.SparseIntArray;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.common.HSAppUsageInfo;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Package-to-uid lookups for one usage scan (reset clears them), and the count of records per uid, so
 * that packages sharing a uid share its usage.
 */
public class UidUsageHelper {
    public static final Map<String, Integer> uids = new ConcurrentHashMap<>();

    public static void reset() {
        uids.clear();
    }

    /** The package's uid, or -1 when it isn't installed. */
    public static int getUid(String packageName) {
        Integer uid = uids.get(packageName);
        if (uid == null) {
            try {
                uid = HSApplication.getContext().getPackageManager().getApplicationInfo(packageName, 0).uid;
            } catch (PackageManager.NameNotFoundException e) {
                uid = -1;
            }
            uids.put(packageName, uid);
        }
        return uid;
    }

    public static SparseIntArray countByUid(List<HSAppUsageInfo> infos) {
        SparseIntArray counts = new SparseIntArray();
        for (HSAppUsageInfo info : infos) {
            counts.put(info.getUid(), counts.get(info.getUid()) + 1);
        }
        return counts;
    }
}
