package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.NotificationListenerService;

import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.NotificationOrganizerBarProvider;
import com.bridazo.test.module.notificationorganizer.OrganizerListenerService;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerGuideActivity;
import com.ihs.app.framework.HSApplication;

/**
 * The notification organizer's entry: it is open when the app has notification access and the
 * organizer is switched on. Starting it opens the blocked list when it is open, else the guide that
 * asks for access and switches it on.
 */
public class NotificationOrganizerUtils {

    public static boolean isOrganizerOpened() {
        return NotificationAccessUtils.hasListenerPermission(HSApplication.getContext()) && BlockedNotificationProvider.isOrganizerEnabled();
    }

    public static void startNotificationOrganizer(Context context) {
        Intent intent = new Intent(context, isOrganizerOpened() ? OrganizerBlockedActivity.class : OrganizerGuideActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startOrganizer(Activity activity) {
        startNotificationOrganizer(activity);
    }

    public static void open(Activity activity) {
        startNotificationOrganizer(activity);
    }

    /** Leaves the blocked list when the organizer is no longer open: the bar goes, the guide opens. */
    public static void exitOrganizer(Activity activity) {
        NotificationOrganizerBarProvider.notifyChanged();
        startNotificationOrganizer(activity);
    }

    /** Asks the system to connect the listener service again, so the list page gets its notifications. */
    public static void initialize() {
        Context context = HSApplication.getContext();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && NotificationAccessUtils.hasListenerPermission(context)) {
            NotificationListenerService.requestRebind(new ComponentName(context, OrganizerListenerService.class));
        }
    }

    public static int getTitleResId() {
        return R.string.notification_organizer_title;
    }

    public static int getOrganizerTitleRes() {
        return getTitleResId();
    }
}
