package com.drabevik.max.cleaner.booster.support;

import com.ihs.device.common.HSAppInfo;

/**
 * The CPU cooler's name for ProtectedAppFilter: excluded apps, system apps among them, start unticked.
 */
public class AppExclusionFilter extends ProtectedAppFilter {
    public boolean isExcluded(HSAppInfo app) {
        return isProtected(app, true);
    }
}
