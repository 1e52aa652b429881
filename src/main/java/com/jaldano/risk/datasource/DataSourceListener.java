package com.jaldano.risk.datasource;

import com.jaldano.risk.model.ScanItem;

/**
 * Hears a data source's items one by one.
 */
public interface DataSourceListener {
    void onStart();

    void onCount(int count);

    /**
     * Returns false to stop loading.
     */
    boolean onItem(ScanItem item);

    void onEnd(int count);
}
