package com.drabevik.max.cleaner.booster.support;

/**
 * A promoted feature, by the name its guides report (see ContentLifecycle).
 */
public interface PromoteRule extends ContentLifecycle {
}
