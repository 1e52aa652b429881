package com.drabevik.max.cleaner.booster.support;

/**
 * A row of a FlexAdapter list.
 */
public interface FlexibleItem {
}
