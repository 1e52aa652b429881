package com.drabevik.max.cleaner.booster.support;

/**
 * Told when a done page's entrance card is clicked and when it has been shown.
 */
public interface EntranceListener {
    void onEntranceClicked();

    void onEntranceShown();
}
