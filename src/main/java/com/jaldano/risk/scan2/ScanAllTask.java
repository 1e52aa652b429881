/*
 * Runnable that loads items from a DataSource, reports the start and the total count, and hands
 * the list to ScanManager.scanList. It then reports interrupted when scanList returns a negative
 * value, or finished otherwise. The Builder fills the fields before run.
 */
package com.jaldano.risk.scan2;

import com.jaldano.risk.datasource.DataSource;
import com.jaldano.risk.model.ScanItem;

import java.util.List;

public class ScanAllTask implements Runnable {

    private ScanCallback callback;
    private DataSource dataSource;
    private ScanManager scanManager;

    @Override
    public void run() {
        // loadItems must return a non-null list, since its size is reported right away.
        List<ScanItem> scanItemList = dataSource.loadItems();
        /** callback 1 : 开始扫描应用*/
        callback.onScanStart();
        /** callback 2 : 设置应用总数*/
        callback.onTotalCount(scanItemList.size());
        // 扫描应用
        if (scanManager.scanList(scanItemList, callback) < 0) {
            // 被中断
            callback.onScanInterrupted();
        } else {
            // 扫描完成
            callback.onScanFinished();
        }
    }

    /**
     * Each Builder wraps one task, and build returns that same instance. build checks the scan
     * manager and data source but not the callback, which run calls unconditionally, so
     * setCallback is required too.
     */
    public static class Builder {

        public ScanAllTask task;

        public Builder() {
            task = new ScanAllTask();
        }

        public Builder setDataSource(DataSource dataSource) {
            task.dataSource = dataSource;
            return this;
        }

        public Builder setCallback(ScanCallback callback) {
            task.callback = callback;
            return this;
        }

        public Builder setScanManager(ScanManager scanManager) {
            task.scanManager = scanManager;
            return this;
        }

        public ScanAllTask build() {
            if (task.scanManager == null)
                throw new IllegalArgumentException("scanall scanManager is null");
            if (task.dataSource == null)
                throw new IllegalArgumentException("scanall datasource is null");
            return task;
        }
    }
}
