/*
 * Supplies a scan's items either as one list or fed one by one to a listener, with a flag to stop
 * loading.
 */
package com.jaldano.risk.datasource;

import com.jaldano.risk.model.ScanItem;

import java.util.List;

/**
 * Where a scan's items come from.
 */
public interface DataSource {
    List<ScanItem> load();

    void load(DataSourceListener listener);

    void setCancelled(boolean cancelled);

    default List<ScanItem> loadItems() {
        return load();
    }
}
