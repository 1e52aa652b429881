package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

import com.ihs.device.common.HSAppUsageInfo;
import com.ihs.device.common.async.AsyncProcessor;

/**
 * Works out one app's record in the background: its uid, or no record (null) when the app is no longer
 * installed or used no battery (no time in the foreground or in a foreground service).
 */
public class AppUsageProcessor extends AsyncProcessor<HSAppUsageInfo, Void, HSAppUsageInfo> {
    public AppUsageProcessor(@NonNull AsyncProcessor.h<Void, HSAppUsageInfo> callback) {
        super(callback);
    }

    @Override
    public HSAppUsageInfo doInBackground(HSAppUsageInfo... params) {
        HSAppUsageInfo info = params[0];
        int uid = UidUsageHelper.getUid(info.getPackageName());
        if (uid < 0 || info.OOO() + info.o0() <= 0) {
            return null;
        }
        info.setUid(uid);
        return info;
    }
}
