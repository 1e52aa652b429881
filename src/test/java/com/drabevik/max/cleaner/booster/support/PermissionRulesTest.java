/*
 * Checks RomUtils brand detection and the permission rules PermissionRuleManager loads from the
 * assets for the brand set through ShadowBuild. ruleNames reloads the rules with initData on each
 * call, so it always reflects the brand set just before it.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The ROM rules of the assets: which ROM a brand runs, its traits, and which permissions are
 * acquired on it.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRulesTest {

    private static List<String> ruleNames() {
        // Reloading here is what makes the rule list follow the brand set by the current test.
        PermissionRuleManager.getInstance().initData();
        List<String> names = new ArrayList<>();
        for (PermissionRule rule : PermissionRuleManager.getInstance().getRules()) {
            names.add(rule.name);
        }
        return names;
    }

    @Test
    public void miuiBrandsGetTheMiuiRomAndItsPermissions() {
        ShadowBuild.setBrand("Redmi");
        // Redmi maps to MIUI just as Xiaomi does, and so gets the background start op.
        assertEquals("MIUI", RomUtils.getRom());
        assertTrue(RomUtils.isXiaomi());
        assertTrue(RomUtils.requiresBackgroundStartOp());
        assertFalse(RomUtils.isSpecialRom());
        // The MIUI list puts AutoStart, BackgroundPopup and ShowOnLock ahead of the four common
        // permissions.
        assertEquals(Arrays.asList("AutoStart", "BackgroundPopup", "ShowOnLock", "IgnoreBatteryOptimization",
                "DrawOverlay", "UsageAccess", "AccessNotifications"), ruleNames());
    }

    @Test
    public void vivoIsASpecialRomWithoutTheMiuiOps() {
        ShadowBuild.setBrand("vivo");
        assertTrue(RomUtils.isVivo());
        assertTrue(RomUtils.isSpecialRom());
        assertFalse(RomUtils.requiresBackgroundStartOp());
        // vivo's rules include PostNotification.
        assertTrue(ruleNames().contains("PostNotification"));
    }

    @Test
    public void otherBrandsRunPlainAndroidWithTheCommonPermissions() {
        ShadowBuild.setBrand("google");
        assertEquals("Android", RomUtils.getRomName());
        assertFalse(RomUtils.needsFloatWindowPermissionGuide());
        // A plain brand gets only the four common permissions, in this order.
        assertEquals(Arrays.asList("IgnoreBatteryOptimization", "DrawOverlay", "UsageAccess", "AccessNotifications"), ruleNames());
    }
}
