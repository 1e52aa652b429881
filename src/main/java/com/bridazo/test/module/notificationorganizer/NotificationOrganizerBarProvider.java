package com.bridazo.test.module.notificationorganizer;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.utils.NotificationUtils;
import com.drabevik.max.cleaner.booster.support.NotificationOrganizerUtils;
import com.drabevik.max.cleaner.booster.support.ThreadPoolManager;
import com.ihs.app.framework.HSApplication;

/**
 * The organizer's own notification, the bar: while the organizer is open and holds blocked
 * notifications it tells how many, and a tap opens the blocked list. It is brought up to date
 * after every change, except while the list page is in front; one update at a time, so the last
 * one shows the last count.
 */
public class NotificationOrganizerBarProvider {
    public static final int NOTIFICATION_ID = 803020;

    public static void notifyChanged() {
        if (BlockedNotificationProvider.isDetailPagePaused()) {
            ThreadPoolManager.execute(NotificationOrganizerBarProvider::update);
        }
    }

    /** The list page opened the shade to show the bar, so it is posted now. */
    public static void onStatusBarExpanded() {
        ThreadPoolManager.execute(NotificationOrganizerBarProvider::update);
    }

    public static synchronized void update() {
        Context context = HSApplication.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int count = NotificationOrganizerUtils.isOrganizerOpened() ? BlockedNotificationProvider.getBlockedNotifications(true).size() : 0;
        if (count == 0) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        Intent intent = new Intent(context, OrganizerBlockedActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", true);
        intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Bar");
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Notification notification = NotificationUtils.createBuilder(context, "NotificationOrganizer")
                .setSmallIcon(R.drawable.notification_organizer_small_icon)
                .setContentTitle(context.getResources().getQuantityString(R.plurals.notification_organizer_bar_title, count, count))
                .setContentText(context.getString(R.string.notification_organizer_bar_text))
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
