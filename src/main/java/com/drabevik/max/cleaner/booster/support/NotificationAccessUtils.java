package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

/**
 * The two permissions of the notification organizer: notification access, which lets the app's
 * listener service see and clear other apps' notifications, and the app's own notifications.
 */
public class NotificationAccessUtils {

    public static boolean hasListenerPermission(Context context) {
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
