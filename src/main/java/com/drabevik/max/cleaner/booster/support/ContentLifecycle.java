package com.drabevik.max.cleaner.booster.support;

/**
 * A reminder content's name and its release when it is no longer offered.
 */
public interface ContentLifecycle {
    void release();

    String getPlacementName();
}
