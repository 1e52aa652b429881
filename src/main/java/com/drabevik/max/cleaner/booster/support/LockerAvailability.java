package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

import java.util.List;

/**
 * The locker is offered on every install channel but those the config's SmartLock module lists
 * under "RemoveFromChannel".
 */
public class LockerAvailability {
    public static boolean isAvailable() {
        List<?> removed = RemoteConfig.getList("Application", "Modules", "SmartLock", "RemoveFromChannel", "ChannelName");
        return !removed.contains(AdConfigValues.getChannelInfo(HSApplication.o0()));
    }
}
