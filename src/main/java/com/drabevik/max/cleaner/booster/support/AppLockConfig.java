package com.drabevik.max.cleaner.booster.support;

/**
 * The app lock's remote settings.
 */
public class AppLockConfig {

    /**
     * Whether the lock screen offers the forgotten-password route; on unless the config turns it
     * off.
     */
    public static boolean isForgetPasswordEnabled() {
        return RemoteConfig.getBoolean(true, "Application", "Modules", "AppLock", "ForgetPasswordEnabled");
    }
}
