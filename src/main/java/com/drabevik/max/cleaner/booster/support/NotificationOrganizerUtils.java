package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;

/**
 * The notification organizer's entry (the smallest form the main page needs; the organizer's area
 * owns the rest): the blocked list once the app has notification access and the organizer is on,
 * else the guide that asks for access.
 */
public class NotificationOrganizerUtils {
    public static final String BLOCKED = "com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity";
    public static final String GUIDE = "com.bridazo.test.module.notificationorganizer.activity.OrganizerGuideActivity";

    public static boolean isOrganizerOpened(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName())
                && BlockedNotificationProvider.isBlockedNotificationEnabled();
    }

    public static void startNotificationOrganizer(Context context) {
        Intent intent = new Intent().setClassName(context, isOrganizerOpened(context) ? BLOCKED : GUIDE);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
