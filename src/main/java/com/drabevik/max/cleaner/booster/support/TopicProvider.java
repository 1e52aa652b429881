package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.List;

import net.vallara.autopilot.core.TopicStatusImpl;
import net.vallara.autopilot.core.resource.Resource;
import net.vallara.autopilot.core.serviceManager.service.topicConfigService.TopicConfig;

/**
 * The topic config service: the current config of each topic and the resources it needs.
 */
public interface TopicProvider {
    @Nullable
    TopicConfig getTopicConfig(String topicId);

    @NonNull
    TopicStatusImpl getTopicStatus(String topicId);

    /**
     * The id of the micro-life-time topic with this variation.
     */
    @NonNull
    String getTopicValue(String variationName);

    @NonNull
    List<Resource> getResources(List<String> topicIds);

    void preloadTopic(String topicId);

    void releaseTopic(String topicId);

    void addPendingPreload(Collection<? extends String> topicIds);

    void removeFromPending(Collection<? extends String> topicIds);

    void autoPreloadPendingTopics();

    void cleanExpiredResources();
}
