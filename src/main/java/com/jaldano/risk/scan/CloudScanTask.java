/*
 * Sends a list of ScanItems to a CloudEngine in batches and forwards each returned result to a
 * ScanCallback. Unless a result's resultCode is 11, it stamps a scan time and caches the result
 * through RiskCache when that cache is enabled. Instances come from Builder, which requires an
 * SdkConfigManager and a RiskConfig and creates a DefaultScanner as the engine. scanAll and
 * scanInBackground start the batch loop. cancel stops the engine and sets an AtomicBoolean, which
 * the loop checks before each batch and after each result, reporting SCAN_INTERRUPT.
 */
package com.jaldano.risk.scan;

import com.jaldano.risk.AVLRiskError;
import com.jaldano.risk.cache.RiskCache;
import com.jaldano.risk.config.RiskConfig;
import com.jaldano.risk.model.RiskDetail;
import com.jaldano.risk.model.ScanItem;
import com.jaldano.risk.scan2.CloudEngine;
import com.jaldano.risk.scan2.DefaultScanner;
import com.jaldano.risk.scan2.ScanCallback;
import com.jaldano.risk.security.RiskManager;
import com.jaldano.risk.security.SdkConfigManager;
import com.jaldano.risk.util.RiskLog;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public class CloudScanTask implements Runnable {

    /**
     * Upper bound on a batch, applied even when the configured batch size is larger.
     */
    private static final int MAX_BATCH_SIZE = 1000;

    /**
     * Value getAverageTime reports before any run has been timed.
     */
    private static final long DEFAULT_AVERAGE_MS = 1500;

    /**
     * Static, so every instance contends on one lock even though each has its own timings array.
     */
    private static final ReentrantLock LOCK = new ReentrantLock();

    public RiskConfig config;

    public SdkConfigManager sdk;

    public List<ScanItem> items;

    private CloudEngine engine;

    private RiskCache listener;

    /**
     * Set when scanBatch has already reported an interrupt, so scanBatches does not report it
     * again; reset at the start of each scanBatches call.
     */
    private boolean interruptReported;

    /**
     * 0 : total time 1:total number
     */
    private long[] timings = new long[2];

    public volatile boolean running;

    public volatile boolean finished;

    public AtomicBoolean cancelled = new AtomicBoolean(false);

    public CloudScanTask() {
    }

    public static RiskCache setListener(CloudScanTask task, RiskCache listener) {
        return task.listener = listener;
    }

    public static CloudEngine setEngine(CloudScanTask task, CloudEngine engine) {
        return task.engine = engine;
    }

    /**
     * Returns the last result of the last batch sent, or null when no batch needed sending or a
     * cancel arrived during a batch.
     */
    private ScanItem scanBatches(List<ScanItem> itemList,
                                 int batchSize,
                                 boolean background,
                                 ScanCallback scanCallback) {
        final int size = itemList.size();
        if (batchSize > MAX_BATCH_SIZE) {
            batchSize = MAX_BATCH_SIZE;
        }
        if (background) {
            RiskLog.d("run in blackground.");
        }
        ScanItem scanResult = null;
        interruptReported = false;
        int nextImgSize = 0;
        // E.g. 2500 items with batch size 1000 give batches 0-999, 1000-1999 and 2000-2499, with
        // nextImgSize stepping 1000, 2000, 2500.
        for (int i = 0; i < size; i = nextImgSize) {
            List<ScanItem> imgList;
            // Locking on the cancelled object keeps this check and the set in cancel from
            // interleaving.
            synchronized (cancelled) {
                if (cancelled.get()) {
                    if (!interruptReported) {
                        RiskManager.getInstance().setLastError(AVLRiskError.SCAN_INTERRUPT, null);
                        reportInterrupted(scanCallback);
                    }
                    return scanResult;
                }
            }
            if (size - i >= batchSize) {
                nextImgSize = i + batchSize;
                // subList views share the backing list, so that list must not be structurally
                // changed while batches are scanned.
                imgList = itemList.subList(i, nextImgSize);
            } else {
                imgList = itemList.subList(i, size);
                nextImgSize = size;
            }
            // A batch is only sent when it holds at least one item without a cached result
            boolean scanContent = false;
            for (final ScanItem scanItem : imgList) {
                if (scanItem != null && !scanItem.fromCache) {
                    scanContent = true;
                    break;
                }
            }
            if (scanContent) {
                // Replaced per sent batch; a batch skipped because every item is cached keeps the
                // earlier value.
                scanResult = scanBatch(imgList, scanCallback);
            }
        }
        return scanResult;
    }

    private ScanItem scanBatch(List<ScanItem> itemList, ScanCallback scanCallback) {
        ScanItem scanResult = null;
        // A null engine reply is treated as a batch with no results.
        List<ScanItem> scanResults = engine.scanItems(itemList, scanCallback);
        if (scanResults != null) {
            for (ScanItem scanItem1 : scanResults) {
                scanResult = scanItem1;
                synchronized (cancelled) {
                    if (cancelled.get()) {
                        RiskManager.getInstance()
                                .setLastError(AVLRiskError.SCAN_INTERRUPT, null);
                        reportInterrupted(scanCallback);
                        interruptReported = true;
                        // Returning null clears scanResult in scanBatches, whose next pass sees
                        // cancelled and returns without a second report.
                        return null;
                    }
                }
                // Results served from cache are not passed to onItemScanned.
                if (scanCallback != null && !scanItem1.fromCache) {
                    scanCallback.onItemScanned(scanItem1);
                }
                if (scanItem1.resultCode != 11) {
                    scanItem1.scanTime = System.currentTimeMillis();
                    if (CloudScanTask.this.listener.isEnabled()) {
                        CloudScanTask.this.listener.cache(scanItem1, 2, false, 4);
                    }
                }
            }
        }
        return scanResult;
    }

    private void logUnreachable(boolean status) {
        RiskLog.d("not should be here " + status);
    }

    private void reportInterrupted(ScanCallback scanCallback) {
        if (scanCallback != null) {
            scanCallback.onInterrupted();
        }
    }

    public RiskDetail scanPath(String name) {
        return engine.loadDetail(name);
    }

    public ScanItem scanAll(ScanCallback scanCallback) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        final int batchSize = config.getScanBatchSize();
        return scanBatches(items, batchSize, false, scanCallback);
    }

    public void scanInBackground(boolean background, final ScanCallback scanCallback) {
        if (items == null || items.isEmpty()) {
            return;
        }
        synchronized (cancelled) {
            if (cancelled.get()) {
                return;
            }
        }
        final int batchSize = config.getScanBatchSize();
        scanBatches(items, batchSize, background, scanCallback);
    }

    public void resetTimings() {
        LOCK.lock();
        try {
            timings[0] = 0;
            timings[1] = 0;
        } finally {
            LOCK.unlock();
        }
    }

    /**
     * Division runs through float, then truncates: 3 runs totalling 4000 ms give 1333.
     */
    public long getAverageTime() {
        long averageTime;
        LOCK.lock();
        try {
            if (timings[1] == 0) {
                averageTime = DEFAULT_AVERAGE_MS;
            } else {
                averageTime = (long) (timings[0] * 1.0f / timings[1]);
            }
        } finally {
            LOCK.unlock();
        }
        return averageTime;
    }

    /**
     * The engine is cancelled before the flag is set; the return value is always 0.
     */
    public int cancel() {
        engine.cancel();
        synchronized (cancelled) {
            cancelled.set(true);
            return 0;
        }
    }

    /**
     * Clears the items list in place, and setItems stores the caller's reference, so the caller's
     * list is emptied too; with the engine nulled, no scan method may be called afterwards.
     */
    public void release() {
        items.clear();
        engine = null;
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    public void run() {
        // Marks the task running, adds elapsed milliseconds and one count to timings under LOCK,
        // marks it finished, then releases it.
        running = true;
        finished = false;

        final long startNanos = System.nanoTime();
        logUnreachable(false);

        LOCK.lock();
        try {
            timings[0] += (System.nanoTime() - startNanos) / 1000000L;
            timings[1]++;
        } finally {
            LOCK.unlock();
        }
        finished = true;
        running = false;
        release();
    }

    public static class Builder {
        public CloudScanTask task;

        public Builder() {
            task = new CloudScanTask();
        }

        public Builder setListener(RiskCache listener) {
            CloudScanTask.setListener(task, listener);
            return this;
        }

        public Builder setConfig(RiskConfig config) {
            task.config = config;
            return this;
        }

        public Builder setSdk(SdkConfigManager sdk) {
            task.sdk = sdk;
            return this;
        }

        public Builder setItems(List<ScanItem> items) {
            task.items = items;
            return this;
        }

        /**
         * Throws IllegalArgumentException when sdk or config is missing; listener and items are
         * not checked.
         */
        public CloudScanTask build() {

            final SdkConfigManager sdk = task.sdk;

            if (sdk == null) {
                throw new IllegalArgumentException("sdk module not set!");
            }
            final RiskConfig config = task.config;
            if (config == null) {
                throw new IllegalArgumentException("cloud scan conf not set!");
            }
            final CloudEngine engine = new DefaultScanner(sdk, config);
            CloudScanTask.setEngine(task, engine);

            return task;
        }
    }
}
