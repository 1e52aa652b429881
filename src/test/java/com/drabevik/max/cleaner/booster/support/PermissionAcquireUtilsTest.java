/*
 * Checks PermissionAcquireUtils: the ordered permission list for a Xiaomi brand and how a
 * permission switched off in remote config drops out of it, the splash offer by brand and shown
 * count, and the bucket labels for durations. The permission list is cached in a static field, so
 * setUp and the config test clear it before each read that must be fresh.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Which permissions the acquire screen asks for and in what order, and when the splash offers it.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionAcquireUtilsTest {

    @Before
    public void setUp() {
        // getPermissionsToAcquire caches its result statically; clearing it keeps one test's brand
        // or config from leaking into another.
        PermissionAcquireUtils.cachedPermissions = null;
    }

    @Test
    public void backgroundPopupAutoStartAndBackgroundRunningComeFirstAndSwitchedOffOnesStayOut() {
        ShadowBuild.setBrand("Xiaomi");
        // On Xiaomi, BackgroundPopup and AutoStart lead, ahead of the entries shared with other
        // brands.
        assertEquals(Arrays.asList("BackgroundPopup", "AutoStart", "IgnoreBatteryOptimization", "ShowOnLock",
                "DrawOverlay", "UsageAccess", "AccessNotifications"), PermissionAcquireUtils.getPermissionsToAcquire());

        // Edits the live remote-config tree in place, setting Application, Modules, Acquire,
        // Permission, Float, Enable to false.
        Map<String, Object> modules = (Map<String, Object>) ((Map<String, Object>) RemoteConfig.getRoot().get("Application")).get("Modules");
        Map<String, Object> acquire = (Map<String, Object>) modules.get("Acquire");
        Map<String, Object> floatSwitch = new HashMap<>();
        floatSwitch.put("Enable", false);
        Map<String, Object> permission = new HashMap<>();
        permission.put("Float", floatSwitch);
        acquire.put("Permission", permission);
        try {
            // Cleared again so the list is rebuilt from the edited config rather than returned
            // from the cache.
            PermissionAcquireUtils.cachedPermissions = null;
            assertFalse(PermissionAcquireUtils.getPermissionsToAcquire().contains("DrawOverlay"));
            assertFalse(PermissionAcquireUtils.isDrawOverlayEnabled());
        } finally {
            // Removing the added node returns the config to its earlier shape for later tests.
            acquire.remove("Permission");
        }
    }

    @Test
    public void theSplashOffersTheScreenOnceOnVendorRomsWithoutKeepAlive() {
        ShadowBuild.setBrand("google");
        // The google brand gets no splash, while HUAWEI gets one until it has been shown.
        assertFalse(PermissionAcquireUtils.shouldShowAccSplash());
        ShadowBuild.setBrand("HUAWEI");
        assertTrue(PermissionAcquireUtils.shouldShowAccSplash());
        // Recording one showing, both its count and its time, stops the next offer.
        PermissionAcquireUtils.increaseSplashShowCount();
        PermissionAcquireUtils.recordSplashShowTime();
        assertFalse(PermissionAcquireUtils.shouldShowAccSplash());
    }

    @Test
    public void durationsFallInSecondBuckets() {
        // 999 ms falls in 0~1 and 6500 ms in 5~7, so the buckets are in whole seconds and grow
        // wider; 60000 ms is already morethan60s.
        assertEquals("0~1", PermissionAcquireUtils.formatDurationRange(999));
        assertEquals("5~7", PermissionAcquireUtils.formatDurationRange(6500));
        assertEquals("morethan60s", PermissionAcquireUtils.formatDurationRange(60000));
    }
}
