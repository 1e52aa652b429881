/*
 * Checks that ListenerRegistry delivers a key only to listeners added under it, counting a
 * listener added twice under one key once, and that removing it drops it from every key.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListenerRegistryTest {

    @Test
    public void eachListenerOfTheKeyHearsOnceUntilRemoved() {
        final List<String> heard = new ArrayList<>();
        ResultListener2 listener = (key, event) -> heard.add(key);
        ListenerRegistry registry = new ListenerRegistry();
        registry.addListener("scan", listener);
        registry.addListener("scan", listener);
        registry.addListener("clean", listener);

        registry.notifyKey("scan");
        registry.notifyKey("other");
        // The listener added twice under scan is called once, and other has no listeners at all.
        assertEquals(1, heard.size());

        registry.removeListener(listener);
        registry.notifyKey("scan");
        registry.notifyKey("clean");
        // A single removeListener takes the listener off both scan and clean.
        assertEquals(1, heard.size());
    }
}
