package com.drabevik.max.cleaner.booster.support;

/**
 * How a content shows at each of the main page's placements (see ContentLifecycle).
 */
public interface ContentPlacementAction extends ContentLifecycle {
}
