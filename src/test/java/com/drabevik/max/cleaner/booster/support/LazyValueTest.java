/*
 * Checks that the lazy holder from LazyKt reports itself uninitialized, rethrows an initializer
 * failure without caching it, and then caches the first successful result.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;

public class LazyValueTest {

    @Test
    public void initializerRunsOnceAndAgainOnlyAfterAFailure() {
        final int[] calls = {0};
        Lazy<String> lazy = LazyKt.lazy(new Function0<String>() {
            @Override
            public String invoke() {
                // The counter makes the first call throw and the second return value2, so a third
                // run would show up as value3 or as a count of 3.
                if (++calls[0] == 1) {
                    throw new IllegalStateException("first try");
                }
                return "value" + calls[0];
            }
        });
        assertEquals("Lazy value not initialized yet.", lazy.toString());
        try {
            lazy.getValue();
            fail();
        } catch (IllegalStateException expected) {
        }
        // A thrown initializer leaves the holder uninitialized, so the next getValue runs the
        // initializer again.
        assertFalse(lazy.isInitialized());
        assertEquals("value2", lazy.getValue());
        assertEquals("value2", lazy.getValue());
        assertTrue(lazy.isInitialized());
        // Two runs in all: the one that failed and the one whose value was cached.
        assertEquals(2, calls[0]);
    }
}
