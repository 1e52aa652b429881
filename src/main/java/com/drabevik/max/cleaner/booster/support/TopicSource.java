package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The store of topic metas, with a cache of the metas read.
 */
public abstract class TopicSource extends ConfigBase {
    public final Map<String, ResourceDescriptor> topicCache = new ConcurrentHashMap<>();

    /**
     * The id of the micro-life-time topic whose variation has this name, "" when there is none.
     */
    @NonNull
    public abstract String getTopicName(String variationName);

    @Nullable
    public abstract ResourceDescriptor getTopicMeta(String topicId);

    @NonNull
    public abstract List<ResourceDescriptor> getTopicMetasByType(TopicType topicType);

    @NonNull
    public abstract List<ResourceDescriptor> getAllTopicMetas();

    public ResourceDescriptor findTopic(String topicId) {
        return topicCache.get(topicId);
    }

    public void cacheTopic(String topicId, @Nullable ResourceDescriptor topicMeta) {
        if (topicMeta != null) {
            topicCache.put(topicId, topicMeta);
        }
    }

    public void removeCachedTopic(String topicId) {
        topicCache.remove(topicId);
    }
}
