package com.drabevik.max.cleaner.booster.support;

import java.util.List;

/**
 * An app event with the topics whose cases it carries. An "other" app event carries none.
 */
public final class AppEventTopic {
    public final String eventName;
    public final List<String> topicIds;
    public final boolean other;

    public AppEventTopic(String eventName, List<String> topicIds, boolean other) {
        this.eventName = eventName;
        this.topicIds = topicIds;
        this.other = other;
    }

    /**
     * The ids of the topics whose current cases go with the event.
     */
    public List<String> getCaseIds() {
        return topicIds;
    }
}
