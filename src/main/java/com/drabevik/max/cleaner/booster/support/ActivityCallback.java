package com.drabevik.max.cleaner.booster.support;

/**
 * A screen that may have been opened to jump on to a feature.
 */
public interface ActivityCallback {
    /** False while the feature that the opening intent named is still pending. */
    boolean isJumpHandled();
}
