package com.jaldano.risk.scan2;

import com.jaldano.risk.model.ScanItem;

/**
 * Hears a scan run: its start, item total, each scanned item, and its end or interruption.
 */
public interface ScanCallback {
    void onScanStart();

    void onTotalCount(int count);

    void onItemScanned(ScanItem item);

    void onScanFinished();

    void onScanInterrupted();

    /**
     * A cancel seen while results are delivered; onScanInterrupted still follows at the end.
     */
    default void onInterrupted() {
    }

    /**
     * The scan stopped on an unexpected error.
     */
    default void onCrash(Throwable error) {
    }
}
