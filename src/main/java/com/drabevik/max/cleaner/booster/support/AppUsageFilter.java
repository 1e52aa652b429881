package com.drabevik.max.cleaner.booster.support;

import com.ihs.device.common.HSAppUsageInfo;

/**
 * The battery saver's name for ProtectedAppFilter: ignored apps are not stopped.
 */
public class AppUsageFilter extends ProtectedAppFilter {
    public boolean shouldIgnore(HSAppUsageInfo app, boolean withSystemApps) {
        return isProtected(app, withSystemApps);
    }
}
