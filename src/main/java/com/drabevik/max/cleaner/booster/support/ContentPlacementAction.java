package com.drabevik.max.cleaner.booster.support;

/**
 * What a content does when its placement shows it (see ContentLifecycle).
 */
public interface ContentPlacementAction extends ContentLifecycle {
}
