package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

/**
 * An alert that decides by its own rules whether it may show, and shows itself. initiative is true
 * when the app asks on its own, not in answer to the user.
 */
public interface AlertRule {
    @NonNull
    String getName();

    void check(PlacementCallback callback, boolean initiative);

    void launchAlert();
}
