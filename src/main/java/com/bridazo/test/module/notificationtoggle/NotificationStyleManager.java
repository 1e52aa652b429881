package com.bridazo.test.module.notificationtoggle;

import android.content.res.Configuration;
import android.graphics.Color;

import com.ihs.app.framework.HSApplication;

/**
 * The colours of the notification toolbar's texts and icons, readable on the system's notification
 * background: light on a dark (night) one, dark on a light one.
 */
public class NotificationStyleManager {
    private static final NotificationStyleManager INSTANCE = new NotificationStyleManager();

    public static NotificationStyleManager getInstance() {
        return INSTANCE;
    }

    public boolean isDarkBackground() {
        int nightMode = HSApplication.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return nightMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public int getTextColor() {
        return isDarkBackground() ? Color.WHITE : Color.parseColor("#DE000000");
    }

    public int getIconColor() {
        return isDarkBackground() ? Color.WHITE : Color.parseColor("#8A000000");
    }
}
