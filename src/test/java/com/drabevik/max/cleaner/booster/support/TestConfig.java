/*
 * Edits RemoteConfig's in-memory tree for a test and records, for each change, a step that
 * reverses it; restore runs those steps newest first. clearPreferences empties the named
 * preference files through PreferenceStore.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets values of the app's configuration for a test and puts the old ones back afterwards; empties
 * preference files, which PreferenceStore keeps from one test's application to the next.
 */
public class TestConfig {
    public static void clearPreferences(String... names) {
        for (String name : names) {
            // commit writes synchronously, so the file is empty before the test goes on.
            PreferenceStore.getInstance(com.ihs.app.framework.HSApplication.getContext(), name).preferences.edit().clear().commit();
        }
    }

    /**
     * Steps are inserted at index 0, so restore undoes the changes in reverse order.
     */
    private final List<Runnable> undo = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public TestConfig set(Object value, String... path) {
        Map<String, Object> map = RemoteConfig.getRoot();
        // Walks every path part except the last. Where a part is missing or not a map, a new map
        // is put there and a step that removes it is queued.
        for (int i = 0; i < path.length - 1; i++) {
            Object next = map.get(path[i]);
            if (!(next instanceof Map)) {
                next = new HashMap<String, Object>();
                map.put(path[i], next);
                final Map<String, Object> parent = map;
                final String key = path[i];
                undo.add(0, () -> parent.remove(key));
            }
            map = (Map<String, Object>) next;
        }
        final Map<String, Object> parent = map;
        final String key = path[path.length - 1];
        // put returns null both for a missing key and for a key that held null; had tells the two
        // cases apart, so undo puts the null back instead of removing the key. For example, set(2,
        // "A", "B") on a tree without A queues the removal of A and then the step for B; restore
        // removes B and then A.
        final boolean had = map.containsKey(key);
        final Object old = map.put(key, value);
        undo.add(0, () -> {
            if (had) {
                parent.put(key, old);
            } else {
                parent.remove(key);
            }
        });
        return this;
    }

    public void restore() {
        for (Runnable each : undo) {
            each.run();
        }
        // Emptying the list makes a second restore do nothing and lets the object record fresh
        // changes.
        undo.clear();
    }
}
