/*
 * Holds one topic's meta data in final fields that the constructor sets once and the getters only
 * return, so a descriptor never changes after it is built.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.Nullable;

/**
 * A topic's meta data, one TOPIC_META row.
 */
public final class ResourceDescriptor {
    public final String topicId;
    public final TopicType topicType;
    public final String topicName;
    /**
     * The constructor accepts null here, so callers of getTopicParams must check for it before
     * reading any parameter.
     */
    @Nullable
    public final TopicParams topicParams;
    /**
     * Backs isSpLan and is fixed at construction like every other field.
     */
    public final boolean spLan;

    public ResourceDescriptor(String topicId, TopicType topicType, String topicName, @Nullable TopicParams topicParams, boolean spLan) {
        this.topicId = topicId;
        this.topicType = topicType;
        this.topicName = topicName;
        this.topicParams = topicParams;
        this.spLan = spLan;
    }

    public String getTopicId() {
        return topicId;
    }

    public TopicType getTopicType() {
        return topicType;
    }

    public String getTopicName() {
        return topicName;
    }

    @Nullable
    public TopicParams getTopicParams() {
        return topicParams;
    }

    /**
     * Whether the topic's cases are given per language ("is_sp_lan").
     */
    public boolean isSpLan() {
        return spLan;
    }
}
