package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.module.setting.SettingProvider;
import com.ihs.app.framework.HSApplication;

/**
 * The states the notification toolbar's toggles show: whether the phone counts as clean (a junk
 * clean ended less than a day ago) and whether the security notification is on.
 */
public class ToggleSettings {
    public static final long CLEAN_DURATION = 24 * 60 * 60 * 1000L;

    public boolean isClean() {
        return System.currentTimeMillis() - DonePageLauncher.getLastEndedTime("JunkClean") < CLEAN_DURATION;
    }

    public boolean isSecurityEnabled() {
        return SettingProvider.isNotificationSecurityOpened(HSApplication.getContext());
    }
}
