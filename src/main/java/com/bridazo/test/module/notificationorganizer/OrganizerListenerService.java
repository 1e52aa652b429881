package com.bridazo.test.module.notificationorganizer;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.drabevik.max.cleaner.booster.support.NotificationSettings;

/**
 * The app's notification listener. While the organizer is on, a clearable notification of an app
 * the organizer covers is cleared from the shade and stored as blocked, and the organizer's bar is
 * brought up to date. While private messages are on, another app's clearable message notification
 * is cleared from the shade and stored as a private message instead.
 */
public class OrganizerListenerService extends NotificationListenerService {
    /** The connected listener, which NotificationListeningProvider hands its calls to. */
    public static volatile OrganizerListenerService instance;

    @Override
    public void onListenerConnected() {
        super.onListenerConnected();
        instance = this;
    }

    @Override
    public void onListenerDisconnected() {
        super.onListenerDisconnected();
        instance = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (hidePrivateMessage(sbn)) {
            return;
        }
        if (block(sbn)) {
            NotificationOrganizerBarProvider.notifyChanged();
        }
    }

    /** Blocks the notifications already in the shade. */
    public void blockActiveNotifications() {
        StatusBarNotification[] notifications = getActiveNotifications();
        boolean blocked = false;
        for (StatusBarNotification sbn : notifications == null ? new StatusBarNotification[0] : notifications) {
            blocked |= block(sbn);
        }
        if (blocked) {
            NotificationOrganizerBarProvider.notifyChanged();
        }
    }

    private boolean hidePrivateMessage(StatusBarNotification sbn) {
        Notification notification = sbn.getNotification();
        if (!BlockedNotificationProvider.isPrivateMessageEnabled() || !sbn.isClearable()
                || !Notification.CATEGORY_MESSAGE.equals(notification.category) || getPackageName().equals(sbn.getPackageName())) {
            return false;
        }
        cancelNotification(sbn.getKey());
        BlockedNotificationProvider.addPrivateMessage(sbn.getPackageName(),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT), sbn.getPostTime());
        return true;
    }

    private boolean block(StatusBarNotification sbn) {
        if (!BlockedNotificationProvider.isOrganizerEnabled() || !sbn.isClearable()
                || !NotificationSettings.getInstance().getEnabledPackages().contains(sbn.getPackageName())) {
            return false;
        }
        cancelNotification(sbn.getKey());
        Notification notification = sbn.getNotification();
        BlockedNotificationProvider.addBlockedNotification(sbn.getPackageName(),
                notification.extras.getCharSequence(Notification.EXTRA_TITLE),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT),
                sbn.getPostTime(), notification.contentIntent);
        return true;
    }
}
