package com.drabevik.max.cleaner.booster.support;

import java.util.Map;

/**
 * Told of the topic cases a remote config brought, by topic id, once they are applied.
 */
public interface ConfigUpdateListener {
    void onConfigUpdated(ServiceConfig request, Map<String, TopicCase> topicCases);
}
