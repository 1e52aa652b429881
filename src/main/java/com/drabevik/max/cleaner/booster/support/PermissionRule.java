package com.drabevik.max.cleaner.booster.support;

import java.util.List;
import java.util.Map;

/**
 * One item of rules_config: a permission the app acquires (BackgroundPopup, DrawOverlay,
 * UsageAccess, AutoStart, IgnoreBatteryOptimization, AccessNotifications, ShowOnLock or
 * PostNotification) and the ROMs it is acquired on; without roms, on every ROM.
 */
public class PermissionRule {
    public final String name;
    public final List roms;

    public PermissionRule(Map<String, Object> item) {
        name = String.valueOf(item.get("name"));
        roms = MapUtils.getList(item, "roms");
    }

    public boolean appliesTo(String rom) {
        return roms == null || roms.contains(rom);
    }
}
