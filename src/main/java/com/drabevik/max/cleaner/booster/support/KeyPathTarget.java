package com.drabevik.max.cleaner.booster.support;

/**
 * Animation content that a key path (a layer/content name pattern) can address.
 */
public interface KeyPathTarget {
}
