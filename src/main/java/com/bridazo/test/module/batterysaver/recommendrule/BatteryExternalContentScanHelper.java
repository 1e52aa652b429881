/*
 * Runs one shared app-usage scan at a time and hands its result to every caller that asks while it
 * runs. scanBattery moves scanState to scanning, queues the caller in pendingCallbacks and starts
 * the scan. The listener then records the time and state, answers all queued callbacks and empties
 * the queue. A success younger than one minute is served from scanResults without rescanning,
 * while a failure is retried on the next call. Callers reach the shared instance through
 * getInstance().
 */
package com.bridazo.test.module.batterysaver.recommendrule;

import androidx.annotation.IntDef;

import com.ihs.device.common.HSAppUsageInfo;
import com.ihs.device.monitor.usage.HSAppUsageInfoManager;
import com.drabevik.max.cleaner.booster.support.IgnoreListProvider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BatteryExternalContentScanHelper {

    @IntDef({SCAN_STATE_IDLE, SCAN_STATE_SCANNING, SCAN_STATE_SUCCEEDED, SCAN_STATE_FAILED})
    @Retention(RetentionPolicy.RUNTIME)
    public @interface ScanState {
    }

    private static final int SCAN_STATE_IDLE = 1;
    private static final int SCAN_STATE_SCANNING = 2;
    private static final int SCAN_STATE_SUCCEEDED = 3;
    private static final int SCAN_STATE_FAILED = 4;

    public interface ScanCallback {
        void onScanSucceeded(List<HSAppUsageInfo> result);

        void onScanFailed();
    }

    /**
     * Set on both success and failure, but only read to judge whether a success is still fresh.
     */
    public long lastScanTime;
    @ScanState
    public int scanState = SCAN_STATE_IDLE;
    public List<HSAppUsageInfo> scanResults = new ArrayList<>();
    public List<ScanCallback> pendingCallbacks = new ArrayList<>();

    public BatteryExternalContentScanHelper() {
    }

    public static BatteryExternalContentScanHelper getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * A caller 59 s after a success gets the cached list at once, and one 61 s after starts a new
     * scan. A caller that arrives while the state is scanning is only queued, and the running scan
     * answers it.
     */
    public void scanBattery(final ScanCallback callbackList) {
        String logMessage = "ContentBatteryScanHelper scanBattery() called on " + scanState;

        if (scanState == SCAN_STATE_SCANNING) {
            pendingCallbacks.add(callbackList);
            return;
        }

        // A successful result stays valid for one minute
        if (scanState == SCAN_STATE_SUCCEEDED && System.currentTimeMillis() - lastScanTime <= 60 * 1000) {
            logMessage = "last result is valid list.size = " + scanResults.size() + ".";
            // Each caller gets its own copy, so changing the delivered list leaves scanResults
            // intact.
            callbackList.onScanSucceeded(new CopyOnWriteArrayList<>(scanResults));
            return;
        }

        // The state is set before the scan starts, so any call made while the scan runs is queued
        // instead of starting a second scan.
        scanState = SCAN_STATE_SCANNING;

        pendingCallbacks.add(callbackList);

        HSAppUsageInfoManager.getInstance().setIgnoreList(IgnoreListProvider.getIgnoreList(false));
        HSAppUsageInfoManager.getInstance().startScan(new HSAppUsageInfoManager.ScanListener() {
            @Override
            public void onFailed(int errorCode, String errorMsg) {
                String logMessage = "ContentBatteryScanHelper scanBattery onFailed(" + errorCode + "," + errorMsg + ").";
                lastScanTime = System.currentTimeMillis();
                scanState = SCAN_STATE_FAILED;
                List<ScanCallback> callbacks = new ArrayList<>(pendingCallbacks);
                // The queue is emptied before the waiting callbacks are answered, so a caller that
                // scans again from onScanFailed is queued for the new scan.
                pendingCallbacks.clear();
                for (ScanCallback cb : callbacks) {
                    cb.onScanFailed();
                }
            }

            @Override
            public void onSucceeded(List<HSAppUsageInfo> list) {
                lastScanTime = System.currentTimeMillis();
                scanState = SCAN_STATE_SUCCEEDED;
                // Results replace the previous scan rather than adding to it.
                scanResults.clear();
                scanResults.addAll(list);
                String logMessage = "ContentBatteryScanHelper scanBattery succeed, list.size = " + scanResults.size() + ".";
                // Callbacks run in queue order, and the queue is emptied only after all of them
                // have run.
                for (ScanCallback cb : pendingCallbacks) {
                    cb.onScanSucceeded(new CopyOnWriteArrayList<>(scanResults));
                }
                pendingCallbacks.clear();
            }
        });
    }

    public List<HSAppUsageInfo> getScanResultsCopy() {
        return new CopyOnWriteArrayList<>(scanResults);
    }

    public static class InstanceHolder {
        public static BatteryExternalContentScanHelper instance = new BatteryExternalContentScanHelper();

        public static BatteryExternalContentScanHelper getInstance() {
            return instance;
        }
    }

}
