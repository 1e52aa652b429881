package com.drabevik.max.cleaner.booster.support;

/**
 * A store that takes its part of a config update.
 */
public interface TopicCaseStore {
    void onConfigUpdate(TopicConfig2 config);
}
