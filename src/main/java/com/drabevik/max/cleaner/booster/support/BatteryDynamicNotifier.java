/*
 * Posts the battery saver notification under one fixed id, so each new text replaces the one
 * already shown instead of adding another. showValue puts a number into the battery_dynamic_value
 * string and showDefault uses the default string. Both hand the text to show, which builds the
 * notification with NotificationUtils.getBuilder for "BatterySaver" and adds the battery icon and
 * title.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.NotificationManager;
import android.content.Context;

import com.bridazo.test.R;
import com.bridazo.test.utils.NotificationUtils;
import com.ihs.app.framework.HSApplication;

/**
 * The battery saver's notification while the user is present: the battery's percent, or the default
 * invitation to save battery.
 */
public class BatteryDynamicNotifier {
    /**
     * Every post reuses this id, which is what makes a later call overwrite the visible
     * notification.
     */
    public static final int NOTIFICATION_ID = 803024;

    public static void showValue(int value) {
        show(HSApplication.getContext().getString(R.string.battery_dynamic_value, value));
    }

    public static void showDefault() {
        show(HSApplication.getContext().getString(R.string.battery_dynamic_default));
    }

    public static void show(String text) {
        Context context = HSApplication.getContext();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // setAutoCancel(true) makes a tap on the notification dismiss it.
        manager.notify(NOTIFICATION_ID, NotificationUtils.getBuilder(context, "BatterySaver")
                .setSmallIcon(R.drawable.notification_system_small_icon_battery_consume)
                .setContentTitle(context.getString(R.string.battery_title))
                .setContentText(text)
                .setAutoCancel(true)
                .build());
    }
}
