/*
 * setUp resets the preloader's static loadCount and isLoading flag and enables the placement in
 * FeatureSwitchManager, because these statics carry over from test to test. The test then checks
 * which calls start a load and how idling the main looper ends each one.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news feed's ad preload: one request at a time, for placement 1, ten requests at most. */
@RunWith(RobolectricTestRunner.class)
public class AdPreloaderTest {

    @Before
    public void setUp() {
        AdPreloader.loadCount.set(0);
        AdPreloader.isLoading.set(false);
        FeatureSwitchManager.getInstance().enable(AdRequester.PLACEMENT);
    }

    @Test
    public void preloadStopsAfterTenRequests() {
        // Placement 2 is ignored, so nothing loads.
        AdPreloader.tryPreloadAd(2);
        assertEquals(0, AdPreloader.loadCount.get());

        AdPreloader.tryPreloadAd(1);
        // A second call while a load is running is dropped, so the count stays at 1.
        AdPreloader.tryPreloadAd(1);
        assertEquals(1, AdPreloader.loadCount.get());
        assertTrue(AdPreloader.isLoading.get());
        // Idling lets the load finish, which clears isLoading.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AdPreloader.isLoading.get());

        // Twelve more tries, each followed by idling, take the count from 1 to the cap of 10; the
        // last three are refused.
        for (int i = 0; i < 12; i++) {
            AdPreloader.tryPreloadAd(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(10, AdPreloader.loadCount.get());
        assertFalse(AdPreloader.isLoading.get());
    }
}
