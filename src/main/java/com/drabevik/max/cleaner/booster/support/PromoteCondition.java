package com.drabevik.max.cleaner.booster.support;

/**
 * Whether a reminder should show for the trigger that offers it.
 */
public interface PromoteCondition {
    boolean shouldShow(String triggerSource);
}
