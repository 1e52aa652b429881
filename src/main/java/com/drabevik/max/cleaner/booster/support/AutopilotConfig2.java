package com.drabevik.max.cleaner.booster.support;

/**
 * A part of the framework that takes config updates. AutopilotManager2 hands each update to every
 * registered one, in registration order.
 */
public interface AutopilotConfig2 {
    default void onConfigUpdate(TopicConfig2 config) {
    }
}
