package com.drabevik.max.cleaner.booster.support;

/**
 * Decides whether a stored case can still be used.
 */
public interface ResourceFilter {
    boolean shouldCheck(TopicCase topicCase);

    boolean isValid(TopicCase topicCase);
}
