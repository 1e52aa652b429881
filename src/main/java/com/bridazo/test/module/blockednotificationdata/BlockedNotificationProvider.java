package com.bridazo.test.module.blockednotificationdata;

import android.content.Context;
import android.net.Uri;

import com.ihs.app.framework.HSApplication;

/**
 * The blocked-notification data. This smallest version gives its content URI, whose changes tell
 * that the data changed, and the organizer's two switches, off until set.
 */
public class BlockedNotificationProvider {

    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".blocked_notification");
    }

    public static boolean isBlockedNotificationEnabled() {
        return HSApplication.getContext().getSharedPreferences("blocked_notification", Context.MODE_PRIVATE)
                .getBoolean("blocked_notification_enabled", false);
    }

    public static boolean isPrivateMessageEnabled() {
        return HSApplication.getContext().getSharedPreferences("blocked_notification", Context.MODE_PRIVATE)
                .getBoolean("private_message_enabled", false);
    }
}
