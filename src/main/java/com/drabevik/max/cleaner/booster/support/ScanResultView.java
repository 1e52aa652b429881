package com.drabevik.max.cleaner.booster.support;

/**
 * The scan result page's resolve-all state.
 */
public interface ScanResultView {
    /**
     * Puts the page back into resolving, as after a restart in the middle of a resolve.
     */
    void resetResolveAllButton();

    /**
     * False while a resolve-all runs.
     */
    boolean isResolveAllEnabled();
}
