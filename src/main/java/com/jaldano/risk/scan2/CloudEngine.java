/*
 * The cloud calls a scanner makes: one risk's detail, one item or a batch scanned with progress
 * callbacks, and cancel and resume of the work.
 */
package com.jaldano.risk.scan2;

import com.jaldano.risk.model.RiskDetail;
import com.jaldano.risk.model.ScanItem;

import java.util.List;

/**
 * Asks the cloud about items and risks.
 */
public interface CloudEngine {
    RiskDetail loadDetail(String packageName);

    ScanItem scanItem(ScanItem item);

    List<ScanItem> scanItems(List<ScanItem> items, ScanCallback callback);

    void cancel();

    void resume();
}
