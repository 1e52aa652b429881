package com.drabevik.max.cleaner.booster.support;

/**
 * A content's conditions: whether it is valid, and for which placement (see ContentLifecycle).
 */
public interface PromoteCondition extends ContentLifecycle {
}
