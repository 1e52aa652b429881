package com.drabevik.max.cleaner.booster.support;

import java.util.List;

/**
 * A topic with the event names its "events" node declares.
 */
public final class TopicDescriptor {
    public final String topicId;
    public final List<String> eventNames;

    public TopicDescriptor(String topicId, List<String> eventNames) {
        this.topicId = topicId;
        this.eventNames = eventNames;
    }

    public String getTopicId() {
        return topicId;
    }

    public List<String> getEventNames() {
        return eventNames;
    }
}
