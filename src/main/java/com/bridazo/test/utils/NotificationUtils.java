package com.bridazo.test.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Builders of the app's notifications, one channel per feature: the channel is created, with the
 * feature's id as its name, the first time a builder asks for it.
 */
public class NotificationUtils {

    public static NotificationCompat.Builder createBuilder(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return new NotificationCompat.Builder(context, channelId);
    }

    public static NotificationCompat.Builder createChannelBuilder(Context context, String channelId) {
        return createBuilder(context, channelId);
    }

    public static NotificationCompat.Builder getBuilder(Context context, String channelId) {
        return createBuilder(context, channelId);
    }

    public static NotificationCompat.Builder getNotificationBuilder(Context context, String channelId) {
        return createBuilder(context, channelId);
    }
}
