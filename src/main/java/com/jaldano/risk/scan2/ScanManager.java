/*
 * Coordinates scans, app details and downloads through a RiskCache and a CloudScanner. For each
 * item it checks the cache and fills package info when the cache misses; the hash is gated by
 * whitelist mode and file size. It stores the item back and sends the list to the cloud.
 * stopRequested is checked between items, and stopScan sets it and cancels the CloudScanner.
 * Results use 0 for completed and -1 for interrupted or failed; single lookups use null for
 * failure.
 */
package com.jaldano.risk.scan2;

import android.content.Context;
import android.text.TextUtils;

import com.jaldano.risk.AVLRiskAppDetail;
import com.jaldano.risk.AVLRiskError;
import com.jaldano.risk.cache.RiskCache;
import com.jaldano.risk.config.RiskConfig;
import com.jaldano.risk.datasource.DataSource;
import com.jaldano.risk.model.RiskDetail;
import com.jaldano.risk.model.ScanItem;
import com.jaldano.risk.scan.CloudScanner;
import com.jaldano.risk.security.RiskManager;
import com.jaldano.risk.security.SdkConfigManager;
import com.jaldano.risk.util.CloudInfoPreprocessor;
import com.jaldano.risk.util.PackageInfoFiller;
import com.jaldano.risk.util.PathUtils;
import com.jaldano.risk.util.RiskLog;
import com.jaldano.risk.util.ScanWhitelist;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScanManager {
    private SdkConfigManager security;
    private Context context;
    private RiskConfig config;
    private RiskCache cache;
    private CloudInfoPreprocessor preprocessor;

    /**
     * CloudScanner shared by scanList, getAppDetail, scanItem and stopWithReason.
     */
    private final CloudScanner recordStore;

    public ScanManager(SdkConfigManager security) {
        this.security = security;
        this.context = security.getContext();
        this.config = RiskManager.getInstance().getRiskConfig();
        this.cache = new RiskCache(this.context, this.config);
        this.recordStore = new CloudScanner(security, this.cache, this.config);
        this.preprocessor = new CloudInfoPreprocessor(this.cache);
    }

    /**
     * The reason is only logged; the value returned is CloudScanner.cancel's result.
     */
    private int stopWithReason(int reason) {
        RiskLog.d("stop Scan reason " + reason);
        return this.recordStore.cancel();
    }

    /**
     * When scanList aborts on this flag it sets it back to false, so one stop request ends one
     * scan.
     */
    public final AtomicBoolean stopRequested = new AtomicBoolean(false);

    /**
     * Returns -1 when a stop is seen, when the network check fails and no cached item had a
     * result, or when the cloud batch returns null. Otherwise it returns 0. The whole list, cached
     * items included, goes to the cloud batch.
     */
    public int scanList(List<ScanItem> items, ScanCallback callback) {
        int countCached = 0;

        int remoteCount = 0;
        for (ScanItem item : items) {
            synchronized (this.stopRequested) {
                if (this.stopRequested.get()) {
                    RiskManager.getInstance().setLastError(AVLRiskError.SCAN_INTERRUPT, null);
                    this.stopRequested.set(false);
                    return -1;
                }
            }
            item.status = 0;

            // A cache hit without appInfo is handled as a miss.
            ScanItem weakRef = this.cache.query(item, 2, false);
            if (weakRef == null || weakRef.appInfo == null) {
                // isFilterSize ends false in whitelist mode for packages not on the whitelist, or
                // when the APK exceeds getMaxFileSize. For example, a 150 MB file with a 100 MB
                // limit gives false. It gates both reuse of the cached hash and the last argument
                // to fillOptional.
                boolean isFilterSize = true;
                if (RiskManager.getInstance().getRiskConfig().isWhitelistMode() && !ScanWhitelist.contains(item.appInfo.getPackageName()))
                    isFilterSize = false;
                if (isFilterSize && !TextUtils.isEmpty(item.appInfo.path) && (
                        new File(item.appInfo.path)).length() > this.config.getMaxFileSize())
                    isFilterSize = false;
                if (weakRef != null && isFilterSize)
                    item.fileHash = weakRef.fileHash;
                PackageInfoFiller.fillOptional(item, this.security.getContext(),
                        this.config.getPackageInfoFlags(), isFilterSize);
                // Stores the freshly filled item so the next scan finds it.
                this.cache.update(item, 2, false, 3);
                item.fromCache = false;
            } else {
                item.copyFrom(weakRef);
                // Fresh cached items are reported to the callback at once. Those with a non-empty
                // riskResult count toward remoteCount.
                if (item.fromCache && this.cache.isEnabled()) {
                    RiskLog.d(item.appInfo.getPackageName() + " cached");

                    callback.onItemScanned(item);
                    countCached++;
                    if (!TextUtils.isEmpty(item.riskResult))
                        remoteCount++;
                    continue;
                }
                // Cleared so the cloud result replaces the stale one.
                item.riskResult = null;

            }
            String path = item.appInfo.path;
        }
        // Every item was answered from cache, so no network check is needed.
        if (countCached == items.size())
            return 0;
        boolean netOk = RiskManager.getInstance().checkNetworkOrFail();
        // With the network down but some cached results available, the scan counts as complete and
        // the error from the network check is cleared.
        if (remoteCount != 0 && !netOk) {
            RiskManager.getInstance().clearLastError();
            return 0;
        }
        if (!netOk)
            return -1;
        RiskManager.getInstance().clearLastError();

        if (this.recordStore.scanItems(items, callback) == null)
            return -1;
        return 0;
    }

    /**
     * Cache first when enabled, then the cloud after a network check (null if that fails). A cloud
     * miss yields a RiskDetail holding only the package name, and it is not cached.
     */
    public AVLRiskAppDetail getAppDetail(String packageName) {
        if (this.cache.isEnabled()) {
            RiskDetail desc = this.cache.queryDetail(packageName, true);
            if (desc != null) {
                RiskLog.d("risk description cached.");

                return desc;
            }
        }
        if (!RiskManager.getInstance().checkNetworkOrFail())
            return null;
        RiskDetail remote = this.recordStore.scanPath(packageName);
        if (this.cache.isEnabled() && remote != null)
            this.cache.saveDetail(remote);
        if (remote == null) {
            remote = new RiskDetail();
            remote.setPackageName(packageName);
        }
        return remote;
    }

    public RiskCache getCache() {
        return this.cache;
    }

    /**
     * Fills a missing APK path first. A fresh cache hit returns without network use. Otherwise it
     * requires the network and a path to an existing regular file, taken from the argument even
     * when the cached copy is used; either failing gives null.
     */
    public ScanItem scanItem(ScanItem scanItem) {
        if (TextUtils.isEmpty(scanItem.appInfo.path))
            scanItem.appInfo.path = PathUtils.getApkPath(RiskManager.getInstance().getConfigManager().getContext(), scanItem.appInfo.getPackageName());
        ScanItem localResult;
        RiskConfig cfg = RiskManager.getInstance().getRiskConfig();
        ScanItem cachedItem = this.cache.query(scanItem, 2, false);
        if (cachedItem == null) {
            boolean needMd5 = true;
            if (RiskManager.getInstance().getRiskConfig().isWhitelistMode() && !ScanWhitelist.contains(scanItem.appInfo.getPackageName()))
                needMd5 = false;
            if (needMd5 && !TextUtils.isEmpty(scanItem.appInfo.path) && (
                    new File(scanItem.appInfo.path)).length() > cfg.getMaxFileSize())
                needMd5 = false;
            PackageInfoFiller.fillOptional(scanItem, this.security.getContext(), this.config.getPackageInfoFlags(), needMd5);
            this.cache.update(scanItem, 2, false, 3);
            localResult = scanItem;
        } else if (cachedItem.fromCache && this.cache.isEnabled()) {
            RiskLog.d(cachedItem.appInfo.getPackageName() + " cached");

            return cachedItem;
        } else {
            localResult = cachedItem;
        }
        if (!RiskManager.getInstance().checkNetworkOrFail())
            return null;
        localResult.riskResult = null;

        String path = scanItem.appInfo.path;
        if (TextUtils.isEmpty(path))
            return null;
        File f = new File(path);
        if (!f.exists() || f.isDirectory())
            return null;
        localResult.status = 0;
        // status 1 marks a result RiskManager considers fresh; 0 otherwise.
        if (RiskManager.getInstance().isResultFresh(scanItem))
            localResult.status = 1;
        return this.recordStore.scanItem(localResult);
    }

    /**
     * Delegates to the preprocessor with the configured maximum file size.
     */
    public boolean enqueueDownload(DataSource dataSource) {
        long dlFileSize = this.config.getMaxFileSize();
        return this.preprocessor.preprocess(this.context, dataSource, dlFileSize, 1);
    }

    public boolean isStopRequested() {
        synchronized (this.stopRequested) {
            return this.stopRequested.get();
        }
    }

    public RiskConfig createConfig() {
        return new RiskConfig(this.security.loadConfig());
    }

    public void resumeScan() {
        synchronized (this.stopRequested) {
            this.stopRequested.set(false);
        }
    }

    /**
     * Sets the flag first so scanList stops at its next item, then cancels cloud work and returns
     * that result.
     */
    public int stopScan() {
        synchronized (this.stopRequested) {
            this.stopRequested.set(true);
        }
        return stopWithReason(1);
    }
}
