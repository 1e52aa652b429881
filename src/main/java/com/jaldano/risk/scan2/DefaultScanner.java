/*
 * Runs cloud scans for single items or batches through CloudScanRequest. It retries up to the
 * configured count and checks a cancel flag before each attempt. The request settings are built
 * once in the constructor from RiskConfig and the current valid auth key. When no attempt
 * succeeds, a single scan returns a new item with a reset result, and a batch falls back to each
 * item's last remembered result.
 */
package com.jaldano.risk.scan2;

import android.content.Context;

import com.jaldano.risk.AVLRiskError;
import com.jaldano.risk.config.RiskConfig;
import com.jaldano.risk.config.ScanConfig;
import com.jaldano.risk.exception.RiskException;
import com.jaldano.risk.model.RiskDetail;
import com.jaldano.risk.model.ScanItem;
import com.jaldano.risk.security.RiskManager;
import com.jaldano.risk.security.SdkConfigManager;
import com.jaldano.risk.util.RiskLog;

import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DefaultScanner implements CloudEngine {
    private final AtomicBoolean cancelled;
    private final Context context;
    private final ScanConfig config;
    private final int maxRetries;
    private final int retryDelay;

    public DefaultScanner(SdkConfigManager configManager, RiskConfig riskConfig) {
        this.context = configManager.getContext();

        // Built once; every request from this instance uses these values.
        this.config = new ScanConfig.Builder().setServerUrl(riskConfig.getServerUrl())
                .setAppKey(riskConfig.getAppKey()).setAppVersion(riskConfig.getAppVersion())
                .setSdkVersion(riskConfig.getSdkVersion()).setAuthKey(RiskManager.getInstance().getValidKey())
                .setDeviceId(riskConfig.getDeviceId()).setConnectTimeout(riskConfig.getConnectTimeout())
                .setLanguage(riskConfig.getLanguage()).setDebug(riskConfig.isDebug())
                .setExtraParams(riskConfig.getExtraParams()).build();

        // Total number of attempts. Zero or less means no request is sent, so scanItem returns a
        // reset item and scanItems returns the items marked cached.
        this.maxRetries = riskConfig.getRetryCount();
        this.retryDelay = riskConfig.getRetryDelay();

        this.cancelled = new AtomicBoolean(false);
    }

    /**
     * resultCode becomes 1 if any attempt timed out, else 0; the result and extra info are
     * cleared.
     */
    private void resetResult(ScanItem item, boolean cloudTimeout) {
        item.resultCode = cloudTimeout ? 1 : 0;
        item.riskResult = null;
        item.extraInfo = null;
    }

    /**
     * Skips null items and those already flagged fromCache. Each other item gets its
     * lastRiskResult back with resultCode 11.
     */
    private static void markCached(List<ScanItem> items) {
        for (ScanItem item : items) {
            if (item == null || item.fromCache) continue;
            item.fromCache = false;
            item.riskResult = item.lastRiskResult;

            item.resultCode = 11;
            if (item.riskResult != null)
                RiskLog.d(item.appInfo.getPackageName() + " cached [e1]");

        }
    }

    @Override
    public RiskDetail loadDetail(String packageName) {
        RiskDetail riskDetail = null;
        try {
            riskDetail = DetailLoader.load(this.config, packageName, this.context);
        } catch (RiskException e) {
            RiskLog.e("" + e.getMessage());
        }
        return riskDetail;
    }

    @Override
    public ScanItem scanItem(ScanItem item) {
        ScanItem scanResult = null;
        boolean cloudTimeout = false;
        for (int i = 1; i <= this.maxRetries; i++) {
            synchronized (this.cancelled) {
                if (this.cancelled.get()) {
                    break;
                }
            }
            try {
                scanResult = CloudScanRequest.scanItem(this.context, this.config, item, this.retryDelay);
                // Pushing i past the limit ends the loop right after a success.
                i = this.maxRetries + 1;
            } catch (RiskException e) {
                RiskLog.e(e.getMessage());
                if (e.getCause() instanceof SocketTimeoutException)
                    cloudTimeout = true;

            }
        }
        // Also covers a cancel seen before the first attempt.
        if (scanResult == null) {
            scanResult = new ScanItem(item.appInfo);
            resetResult(scanResult, cloudTimeout);
        }

        return scanResult;
    }

    @Override
    public List<ScanItem> scanItems(List<ScanItem> items, ScanCallback callback) {
        if (items == null || items.isEmpty()) {
            return Collections.emptyList();
        }
        List<ScanItem> result = null;
        for (int i = 1; i <= this.maxRetries; i++) {
            synchronized (this.cancelled) {
                if (this.cancelled.get()) {
                    // A cancel records SCAN_INTERRUPT as the last error before giving up.
                    RiskManager.getInstance().setLastError(AVLRiskError.SCAN_INTERRUPT, null);
                    break;
                }
            }
            try {
                result = CloudScanRequest.scanItems(this.context, this.config, items, this.retryDelay);
                i = this.maxRetries + 1;
            } catch (RiskException e) {
                RiskLog.e(e.getMessage());
                result = null;
            }
        }
        if (result == null)
            markCached(items);
        else
            items = result;


        return items;
    }


    @Override
    public void cancel() {
        // Locks the same monitor the retry loops check, so a cancel is seen at the next attempt
        // boundary.
        synchronized (this.cancelled) {
            this.cancelled.set(true);
        }
    }

    @Override
    public void resume() {
        this.cancelled.set(false);
    }
}
