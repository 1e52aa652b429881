package com.drabevik.max.cleaner.booster.support;

/**
 * The scan result page as its activity sees it.
 */
public interface ScanResultPage {
    /**
     * False while the page is resolving, when back must not leave it.
     */
    boolean canExit();

    /**
     * Takes up the resolving that was running when the activity was recreated.
     */
    void resumeScan();
}
