/*
 * Builds a fresh CloudScanTask for every request from the stored SdkConfigManager, RiskCache and
 * RiskConfig, and keeps the latest one in a field. Each request replaces that reference, so cancel
 * only reaches the most recent task.
 */
package com.jaldano.risk.scan;

import com.jaldano.risk.cache.RiskCache;
import com.jaldano.risk.config.RiskConfig;
import com.jaldano.risk.model.RiskDetail;
import com.jaldano.risk.model.ScanItem;
import com.jaldano.risk.scan2.ScanCallback;
import com.jaldano.risk.security.SdkConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class CloudScanner {

    private CloudScanTask task = null;

    private SdkConfigManager sdk;

    private RiskCache listener;

    private RiskConfig config;

    public CloudScanner(SdkConfigManager sdk, RiskCache listener, RiskConfig config) {
        this.sdk = sdk;
        this.config = config;
        this.listener = listener;
    }

    public int cancel() {
        // Returns 0 when no request has been made yet.
        return task != null ? task.cancel() : 0;
    }

    public RiskDetail scanPath(String filename) {
        final CloudScanTask.Builder builder = new CloudScanTask.Builder();
        List<ScanItem> items = new ArrayList<>();
        // The items list stays empty because scanPath only asks the engine for a detail.
        task = builder.setItems(items).setConfig(config).setListener(listener).setSdk(sdk).build();
        return task.scanPath(filename);
    }

    public ScanItem scanItem(ScanItem item) {
        AtomicReference<ScanItem> scanItemRef = new AtomicReference<>();
        scanItemRef.set(item);

        final CloudScanTask.Builder builder = new CloudScanTask.Builder();

        List<ScanItem> itemList = new ArrayList<>();
        itemList.add(scanItemRef.get());

        task = builder.setItems(itemList).setConfig(config).setListener(listener).setSdk(sdk).build();
        // No callback is passed; the result is the engine's result for the single item, or null
        // when that item is marked fromCache and no batch is sent.
        return task.scanAll(null);
    }

    public ScanItem scanItems(List<ScanItem> scanItems, ScanCallback scanCallback) {

        AtomicReference<List<ScanItem>> scanItemList = new AtomicReference<>();

        scanItemList.set(scanItems);

        final CloudScanTask.Builder builder = new CloudScanTask.Builder();
        // The caller's list is used directly, so release on this task would clear it.
        task = builder.setItems(scanItemList.get()).setConfig(config).setListener(listener).setSdk(sdk).build();

        return task.scanAll(scanCallback);

    }

}
