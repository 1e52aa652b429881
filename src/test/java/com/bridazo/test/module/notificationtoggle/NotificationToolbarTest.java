/*
 * Checks the ongoing toolbar notification end to end. Turning its setting on posts the
 * notification, and turning it off removes it. The toolbar's items come in a fixed order.
 * Broadcasts from its buttons open the clean function on the main page and the system settings.
 * Each setting change and broadcast is handled on the main looper, so the test idles it before
 * every check.
 */
package com.bridazo.test.module.notificationtoggle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.bridazo.test.module.setting.SettingProvider;
import com.drabevik.max.cleaner.booster.support.FlexibleToggleItem;
import com.drabevik.max.cleaner.booster.support.NotificationToggleItem;
import com.drabevik.max.cleaner.booster.support.SecurityToggleItem;
import com.drabevik.max.cleaner.booster.support.ToggleItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationToolbarTest {

    @Test
    public void toolbarFollowsItsSettingAndItsTogglesOpenTheirFeatures() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The toolbar is started before the switch turns on, so the test covers it reacting to the
        // setting change.
        NotificationToolbar.start(app);
        SettingProvider.setNotificationToggleSwitch(app, true);
        shadowOf(Looper.getMainLooper()).idle();
        Notification toolbar = shadowOf(manager).getNotification(NotificationToolbar.NOTIFICATION_ID);
        // The toolbar is ongoing, so the user cannot swipe it away.
        assertEquals(Notification.FLAG_ONGOING_EVENT, toolbar.flags & Notification.FLAG_ONGOING_EVENT);

        // Clean (80) stands before security (50) and the system settings (40).
        List<ToggleItem> items = NotificationToolbar.createItems();
        assertEquals(FlexibleToggleItem.class, items.get(0).getClass());
        assertEquals(SecurityToggleItem.class, items.get(1).getClass());
        assertEquals(NotificationToggleItem.class, items.get(2).getClass());

        // The broadcast is limited to the app's own package, as the toolbar's buttons send it.
        app.sendBroadcast(new Intent("notification_toggle.ACTION_CLICK_CLEAN").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bridazo.test.main.MainActivity", opened.getComponent().getClassName());
        // The main page is told to jump to junk cleaning, and that the request came from the
        // toolbar.
        assertEquals("EXTRA_VALUE_JUNK", opened.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));
        assertEquals("Toggle", opened.getStringExtra("EXTRA_ORIGIN_NAME"));
        app.sendBroadcast(new Intent("notification_toggle.ACTION_CLICK_SETTINGS").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        // The settings button opens the system settings by action, not by class.
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        SettingProvider.setNotificationToggleSwitch(app, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Switching the setting off cancels the toolbar.
        assertNull(shadowOf(manager).getNotification(NotificationToolbar.NOTIFICATION_ID));
    }
}
