package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;

/**
 * Opens the notification organizer: its blocked list once it is on, else its guide.
 */
public class OrganizerLauncher {
    public static void start(Activity activity) {
        NotificationOrganizerUtils.startNotificationOrganizer(activity);
    }
}
