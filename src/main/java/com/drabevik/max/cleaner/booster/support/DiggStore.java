package com.drabevik.max.cleaner.booster.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The comments the user liked ("digged"), per news group id, for this run of the app.
 */
public final class DiggStore {
    private static final DiggStore INSTANCE = new DiggStore();

    public final Map<String, Set<String>> digged = new HashMap<>();

    public static DiggStore getInstance() {
        return INSTANCE;
    }

    public synchronized void setDigged(String groupId, String commentId, boolean liked) {
        Set<String> ids = digged.get(groupId);
        if (ids == null) {
            ids = new LinkedHashSet<>();
            digged.put(groupId, ids);
        }
        if (liked) {
            ids.add(commentId);
        } else {
            ids.remove(commentId);
        }
    }

    /** The liked comment ids of a group, null when none were ever set. */
    public synchronized List<String> getDiggedList(String groupId) {
        Set<String> ids = digged.get(groupId);
        return ids != null ? new ArrayList<>(ids) : null;
    }
}
