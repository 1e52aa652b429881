package com.drabevik.max.cleaner.booster.support;

import com.ihs.device.common.HSAppFilter;

/**
 * The filter a memory scan runs with: the apps that are never stopped are left out, and so are the
 * system's own apps unless includeSystemApps is set.
 */
public class MemoryFilterFactory {
    public static HSAppFilter createFilter(boolean includeSystemApps) {
        return new HSAppFilter().ignore(IgnoreListProvider.getIgnoreList(false)).keepSystemApps(includeSystemApps);
    }
}
