/*
 * Checks that two UsageTracker.recordUsage calls for one name leave a count of 2 in the
 * "optimizer_function_usage" preference file, and that get, getInstance and open all return the
 * same store for that file name.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

    @Test
    public void recordUsageCountsInTheNamedFileUnderEveryName() {
        Context context = RuntimeEnvironment.getApplication();
        UsageTracker.recordUsage("Junk");
        UsageTracker.recordUsage("Junk");

        PreferenceStore store = PreferenceStore.get(context, "optimizer_function_usage");
        assertSame(store, PreferenceStore.getInstance(context, "optimizer_function_usage"));
        assertSame(store, PreferenceStore.open(context, "optimizer_function_usage"));
        // The key is the prefix followed by the usage name. No preference file is cleared first,
        // so the expected 2 holds only if no earlier test in the run recorded "Junk".
        assertEquals(2, store.getInt("PREF_KEY_USAGE_COUNT_PREFIX_Junk", 0));
        // Reading through Context.getSharedPreferences shows that the store writes to the platform
        // preference file of that name, in private mode.
        assertEquals(2, context.getSharedPreferences("optimizer_function_usage", Context.MODE_PRIVATE)
                .getInt("PREF_KEY_USAGE_COUNT_PREFIX_Junk", 0));
    }
}
