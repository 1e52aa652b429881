package com.bridazo.test.module.safebrowsing;

import com.drabevik.max.cleaner.booster.support.RemoteConfig;

public class SafeBrowsingUtils {
    /**
     * Minutes after the last safe browsing screen leaves until the session ends (remote config,
     * 5 by default).
     */
    public static int getQuitDelayMinutes() {
        return RemoteConfig.getInt(5, "Application", "Modules", "SafeBrowsing", "QuitDelayMinutes");
    }
}
