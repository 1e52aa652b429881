package com.drabevik.max.cleaner.booster.support;

import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store of topic cases, with a cache of the case lists read per topic.
 */
public abstract class DatabaseModel extends ConfigBase implements TopicCaseStore {
    public final Map<String, Object> cache = new ConcurrentHashMap<>();
    /**
     * Topics whose cases are given per language, as the last config update listed them.
     */
    public List<String> languageTopics = Collections.emptyList();

    public abstract void updateTopicCases(List<TopicCase> topicCases);

    public abstract void updateTopicCase(TopicCase topicCase);

    public abstract void deleteTopicCasesByTopicIdList(List<String> topicIds);

    public abstract void deleteTopicCasesByRowIds(List<TopicCase> topicCases);

    /**
     * The available case of the topic that is, or is not, its default.
     */
    @Nullable
    public abstract TopicCase getTopicCase(String topicId, boolean isDefault);

    /**
     * The topic's non-default case with the given resource state.
     */
    @Nullable
    public abstract TopicCase getTopicCaseByStatus(String topicId, ResStatus status);

    public void setLanguageTopics(List<String> languageTopics) {
        this.languageTopics = languageTopics;
    }

    public Object getCache(String key) {
        return cache.get(key);
    }

    public void putCache(String key, Object value) {
        cache.put(key, value);
    }

    public void clearCache() {
        cache.clear();
    }

    public void checkNotMainThreadIfDebug(String topicId) {
        if (AutopilotEnv.isDebugEnv(context) && Looper.myLooper() == Looper.getMainLooper()) {
            Logger2.logWarn(context, "topic cases of " + topicId + " written on the main thread");
        }
    }
}
