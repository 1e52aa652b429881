package com.jaldano.risk.model;

import android.content.pm.PackageInfo;

/**
 * One app or APK file to scan, with its package details and its cloud result. appInfo, info and
 * itemInfo are the one ItemInfo, under the names the scanners and fillers use.
 */
public class ScanItem {
    public final ItemInfo itemInfo;
    public final ItemInfo info;
    public final ItemInfo appInfo;

    public String fileHash;
    public String archiveMeta;
    public String archiveDigest;
    public long lastUpdateTime;
    public int priority;
    /** 0 scanned, 1 cloud timeout, 11 kept from the previous result. */
    public int resultCode;
    /** The risk name found, empty or null when the item is clean or not scanned. */
    public String riskResult;
    public String lastRiskResult;
    public String extraInfo;
    /** True when the result was served from the cache. */
    public boolean fromCache;
    public int status;
    public long scanTime;

    public ScanItem() {
        this(new ItemInfo());
    }

    public ScanItem(ItemInfo info) {
        this.itemInfo = info;
        this.info = info;
        this.appInfo = info;
    }

    /**
     * Takes every detail and result of other; its risk result is also kept as lastRiskResult, to
     * fall back on when a new scan fails.
     */
    public void copyFrom(ScanItem other) {
        itemInfo.copyFrom(other.itemInfo);
        fileHash = other.fileHash;
        archiveMeta = other.archiveMeta;
        archiveDigest = other.archiveDigest;
        lastUpdateTime = other.lastUpdateTime;
        resultCode = other.resultCode;
        lastRiskResult = other.riskResult;
        riskResult = other.riskResult;
        extraInfo = other.extraInfo;
        fromCache = other.fromCache;
        scanTime = other.scanTime;
    }

    public static class ItemInfo {
        public String path;
        public boolean system;
        public boolean installed;
        public String versionName;
        public String installerName;
        public String signatureHash;
        private String packageName;
        private String label;
        private PackageInfo cachedInfo;

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setPackageInfo(PackageInfo packageInfo) {
            this.cachedInfo = packageInfo;
        }

        public PackageInfo getCachedInfo() {
            return cachedInfo;
        }

        public void setCachedInfo(PackageInfo packageInfo) {
            this.cachedInfo = packageInfo;
        }

        void copyFrom(ItemInfo other) {
            path = other.path;
            system = other.system;
            installed = other.installed;
            versionName = other.versionName;
            installerName = other.installerName;
            signatureHash = other.signatureHash;
            packageName = other.packageName;
            label = other.label;
        }
    }
}
