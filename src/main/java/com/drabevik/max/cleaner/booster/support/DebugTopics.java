package com.drabevik.max.cleaner.booster.support;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Topics a tester forces to show whatever their frequency, in debug builds.
 */
public final class DebugTopics {
    public static final Set<String> forcedTopics = new CopyOnWriteArraySet<>();

    public static boolean isForced(String topicId) {
        return forcedTopics.contains(topicId);
    }
}
