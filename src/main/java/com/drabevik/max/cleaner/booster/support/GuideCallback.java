package com.drabevik.max.cleaner.booster.support;

/**
 * Told which permission guide was put on screen.
 */
public interface GuideCallback {
    void onShown(String permission);
}
