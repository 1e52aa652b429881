/*
 * Stand-in for the device library's app usage record (com.ihs.device.common.HSAppUsageInfo), outside
 * code that can't be had: what UsageStatsManager tells of one package over a scan window (time in the
 * foreground, last use, time in a foreground service, time visible) and its uid. The library's short
 * member names stay as the app calls them:
 *   OOO()/f(ms)   time in the foreground;   o()/ooo(ms)  last time used;
 *   o0()/o00(ms)  time in a foreground service;   oo()/oo0(ms)  time visible;
 *   Ooo()         battery minutes that stopping the app saves: a tenth of its foreground and
 *                 foreground-service minutes (the share an app left running in the background costs),
 *                 at least one.
 */
package com.ihs.device.common;

import android.app.usage.UsageStats;
import android.os.Parcel;
import android.text.format.DateUtils;

public class HSAppUsageInfo extends HSAppInfo {
    public static final Creator<HSAppUsageInfo> CREATOR = new Creator<HSAppUsageInfo>() {
        @Override
        public HSAppUsageInfo createFromParcel(Parcel in) {
            return new HSAppUsageInfo(in);
        }

        @Override
        public HSAppUsageInfo[] newArray(int size) {
            return new HSAppUsageInfo[size];
        }
    };

    private int uid = -1;
    private long foregroundTime;
    private long lastTimeUsed;
    private long foregroundServiceTime;
    private long visibleTime;

    public HSAppUsageInfo(String packageName) {
        super(packageName);
    }

    public HSAppUsageInfo(UsageStats stats) {
        super(stats.getPackageName());
        foregroundTime = stats.getTotalTimeInForeground();
        lastTimeUsed = stats.getLastTimeUsed();
        foregroundServiceTime = stats.getTotalTimeForegroundServiceUsed();
        visibleTime = stats.getTotalTimeVisible();
    }

    protected HSAppUsageInfo(Parcel in) {
        super(in);
        uid = in.readInt();
        foregroundTime = in.readLong();
        lastTimeUsed = in.readLong();
        foregroundServiceTime = in.readLong();
        visibleTime = in.readLong();
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public long OOO() {
        return foregroundTime;
    }

    public void f(long foregroundTime) {
        this.foregroundTime = foregroundTime;
    }

    public long o() {
        return lastTimeUsed;
    }

    public void ooo(long lastTimeUsed) {
        this.lastTimeUsed = lastTimeUsed;
    }

    public long o0() {
        return foregroundServiceTime;
    }

    public void o00(long foregroundServiceTime) {
        this.foregroundServiceTime = foregroundServiceTime;
    }

    public long oo() {
        return visibleTime;
    }

    public void oo0(long visibleTime) {
        this.visibleTime = visibleTime;
    }

    public int Ooo() {
        return (int) Math.max(1, (foregroundTime + foregroundServiceTime) / DateUtils.MINUTE_IN_MILLIS / 10);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(uid);
        dest.writeLong(foregroundTime);
        dest.writeLong(lastTimeUsed);
        dest.writeLong(foregroundServiceTime);
        dest.writeLong(visibleTime);
    }
}
