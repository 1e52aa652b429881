package com.bridazo.test.module.notificationtoggle;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;

import com.bridazo.test.R;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.utils.NotificationUtils;
import com.drabevik.max.cleaner.booster.support.FlexibleToggleItem;
import com.drabevik.max.cleaner.booster.support.NotificationToggleItem;
import com.drabevik.max.cleaner.booster.support.SecurityToggleItem;
import com.drabevik.max.cleaner.booster.support.ToggleItem;
import com.drabevik.max.cleaner.booster.support.ToggleSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The ongoing notification with the toggles (clean, security, system settings), highest priority
 * first, shown while the notification toggle setting is on. It follows the setting and is rebuilt
 * when a feature reports a change (NotificationToggleReceiver).
 */
public class NotificationToolbar {
    public static final int NOTIFICATION_ID = 803000;
    private static Context observedContext;

    /** Shows the toolbar now if the setting is on, and follows the setting from then on. */
    public static synchronized void start(final Context context) {
        refresh(context);
        if (observedContext == context.getApplicationContext()) {
            return;
        }
        observedContext = context.getApplicationContext();
        context.getContentResolver().registerContentObserver(SettingProvider.buildSettingPathUri(context, "PATH_NOTIFICATION_TOGGLE_SWITCH"), false,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange) {
                        refresh(context);
                    }
                });
    }

    public static List<ToggleItem> createItems() {
        ToggleSettings settings = new ToggleSettings();
        List<ToggleItem> items = new ArrayList<>();
        items.add(new FlexibleToggleItem(settings));
        items.add(new SecurityToggleItem(settings));
        items.add(new NotificationToggleItem());
        items.sort((a, b) -> b.getPriority() - a.getPriority());
        return items;
    }

    /** Posts the toolbar with the toggles' current states, or removes it while the setting is off. */
    public static void refresh(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (!SettingProvider.isNotificationToggleOpened(context)) {
            manager.cancel(NOTIFICATION_ID);
            return;
        }
        RemoteViews toolbar = new RemoteViews(context.getPackageName(), R.layout.layout_notification_toggle);
        for (ToggleItem item : createItems()) {
            toolbar.addView(R.id.toggle_container, item.createRemoteViews(context));
        }
        Notification notification = NotificationUtils.createBuilder(context, "Toggle")
                .setSmallIcon(R.drawable.ic_notification_flexiable_toggle_clean)
                .setContent(toolbar)
                .setOngoing(true)
                .setWhen(0)
                .build();
        manager.notify(NOTIFICATION_ID, notification);
    }
}
