/*
 * Stand-in for the device library's mobile-data record (com.ihs.device.monitor.usage.HSAppMobileUsageInfo),
 * outside code that can't be had: the bytes a package sent and received over mobile networks in a
 * window, as NetworkStatsManager counts them for its uid.
 */
package com.ihs.device.monitor.usage;

import com.ihs.device.common.HSAppInfo;

public class HSAppMobileUsageInfo extends HSAppInfo {
    private final long mobileBytes;

    public HSAppMobileUsageInfo(String packageName, long mobileBytes) {
        super(packageName);
        this.mobileBytes = mobileBytes;
    }

    public long getMobileDataUsage() {
        return mobileBytes;
    }
}
