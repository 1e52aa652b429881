package com.drabevik.max.cleaner.booster.support;

/**
 * Remote defaults of the smart charging and smart lock switches, which apply until the user sets
 * them.
 */
public class SwitchDefaults {

    public static boolean isSmartChargingDefaultOpen() {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "SmartCharging", "DefaultSwitchState");
    }

    public static boolean isSmartLockerDefaultOpen() {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "SmartLock", "DefaultSwitchState");
    }

    /**
     * Whether the smart lock feature is offered at all.
     */
    public static boolean isEnabled() {
        return RemoteConfig.getBoolean(false, "Application", "Modules", "SmartLock", "Enable");
    }
}
