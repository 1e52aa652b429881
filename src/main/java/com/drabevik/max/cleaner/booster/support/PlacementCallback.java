package com.drabevik.max.cleaner.booster.support;

/**
 * Told whether a placement's content may show now.
 */
public interface PlacementCallback {
    void onResult(boolean canShow);
}
