package com.drabevik.max.cleaner.booster.support;

import com.ihs.device.common.HSAppInfo;

/**
 * An app the uninstaller lists: the app with its size, when it was last used (0 when unknown) and
 * the text that tells it.
 */
public class UninstallItem {
    private final HSAppInfo appInfo;
    private final long timestamp;
    private final String detailText;

    public UninstallItem(HSAppInfo appInfo, long timestamp, String detailText) {
        this.appInfo = appInfo;
        this.timestamp = timestamp;
        this.detailText = detailText;
    }

    public HSAppInfo getAppInfo() {
        return appInfo;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getDetailText() {
        return detailText;
    }
}
