/*
 * Reads the bundled asset config through AnalyticsTracker and RemoteConfig's typed getters,
 * including paths that are missing or hold values of the wrong kind.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void coreEventListComesFromTheAssetConfig() {
        // The answer comes from the CoreEventList in the asset config, which lists App_Started but
        // not Main_Page_Viewed.
        assertTrue(AnalyticsTracker.isUmengEvent("App_Started"));
        assertFalse(AnalyticsTracker.isUmengEvent("Main_Page_Viewed"));
    }

    @Test
    public void missingOrOtherKindsOfValueGiveTheDefault() {
        // Each getter returns its default argument, or 0 or an empty collection when given none,
        // whenever the path is missing or its value is of another kind. For example, BytePower
        // holds a map rather than an int, and Mepage holds a map rather than a string.
        assertTrue(RemoteConfig.getBoolean(true, "Application", "Modules", "Missing", "Enable"));
        assertEquals(7, RemoteConfig.getInt(7, "Application", "BytePower"));
        assertEquals(0, RemoteConfig.getInt("Application", "Modules", "Junk", "Missing"));
        assertEquals(2.5f, RemoteConfig.getFloat(2.5f, "Application", "BytePower", "DataAnalytics", "CoreEventList"), 0f);
        assertEquals("share", RemoteConfig.getConfigString("share", "Application", "Modules", "Mepage"));
        assertTrue(RemoteConfig.getList("Application", "Modules", "Missing").isEmpty());
        assertTrue(RemoteConfig.getMap("Application", "Modules", "Mepage", "ModelMap").isEmpty());
    }
}
