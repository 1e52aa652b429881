/*
 * Collects feed ad results in a list, appending under the instance's lock so that concurrent saves
 * are kept in their order of arrival.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed ads requested ahead, oldest first.
 */
public class AdStore {
    private static final AdStore INSTANCE = new AdStore();
    private final List<AdResult> results = new ArrayList<>();

    public static AdStore getInstance() {
        return INSTANCE;
    }

    public synchronized void save(AdResult result) {
        results.add(result);
    }
}
