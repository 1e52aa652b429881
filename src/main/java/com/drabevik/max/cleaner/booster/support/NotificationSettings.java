package com.drabevik.max.cleaner.booster.support;

import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Which apps the notification organizer covers: every installed app but this one and the ones the
 * user switched off in the organizer's settings.
 */
public class NotificationSettings {
    private static final NotificationSettings INSTANCE = new NotificationSettings();

    public static NotificationSettings getInstance() {
        return INSTANCE;
    }

    public List<String> getEnabledPackages() {
        List<String> excluded = BlockedNotificationProvider.getExcludedPackages();
        String ownPackage = HSApplication.getContext().getPackageName();
        List<String> enabled = new ArrayList<>();
        for (ApplicationInfo info : InstalledAppManager.getInstance().getInstalledApps()) {
            if (!TextUtils.equals(info.packageName, ownPackage) && !excluded.contains(info.packageName)) {
                enabled.add(info.packageName);
            }
        }
        return enabled;
    }
}
