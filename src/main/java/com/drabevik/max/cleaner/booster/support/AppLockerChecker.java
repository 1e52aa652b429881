package com.drabevik.max.cleaner.booster.support;

/**
 * Whether the app locker shows its express ad rather than its native one: the config's AppLocker
 * module decides, express by default.
 */
public class AppLockerChecker {
    public static boolean useExpressAd() {
        return RemoteConfig.getBoolean(true, "Application", "Modules", "AppLocker", "UseExpressAd");
    }
}
