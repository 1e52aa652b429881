/*
 * Static pass-through that forwards the priority unchanged to RecentAppProvider.killApp.
 */
package com.drabevik.max.cleaner.booster.support;

import com.ihs.device.monitor.topapp.RecentAppProvider;

public class RecentAppKiller {
    public static void killApp(int priority) {
        RecentAppProvider.killApp(priority);
    }
}
