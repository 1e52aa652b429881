package com.drabevik.max.cleaner.booster.support;

import com.ihs.device.common.HSAppInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * Tells the apps that are on IgnoreListProvider's list, which the lists show unticked. The list is
 * read once per filter and kind.
 */
public class ProtectedAppFilter {
    public Set<String> ignored;
    public Set<String> ignoredWithSystem;

    public boolean isProtected(HSAppInfo app, boolean withSystemApps) {
        if (withSystemApps) {
            if (ignoredWithSystem == null) {
                ignoredWithSystem = new HashSet<>(IgnoreListProvider.getIgnoreList(true));
            }
            return ignoredWithSystem.contains(app.getPackageName());
        }
        if (ignored == null) {
            ignored = new HashSet<>(IgnoreListProvider.getIgnoreList(false));
        }
        return ignored.contains(app.getPackageName());
    }
}
