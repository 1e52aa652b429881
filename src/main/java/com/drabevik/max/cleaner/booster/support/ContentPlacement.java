package com.drabevik.max.cleaner.booster.support;

/**
 * A content offered on the app's placements (see ContentLifecycle).
 */
public interface ContentPlacement extends ContentLifecycle {
}
