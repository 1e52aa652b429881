/*
 * Drives the organizer's blocked-notification list page through its whole flow. The shade holds
 * one covered notification, and the store holds one covered row and one for an app that is not
 * installed. The test checks that the first visit moves the shade in and shows header, sample, Ann
 * and Bob, and that tapping rows opens their targets. It then checks that a swipe removes a row
 * and that deleting with one row unchecked removes only the checked one. Finally it checks the
 * done page's extras. Adapter, buttons and listeners are read directly from the activity's fields.
 */
package com.bridazo.test.module.notificationorganizer.activity;

import static com.bridazo.test.module.notificationorganizer.OrganizerTestSupport.app;
import static com.bridazo.test.module.notificationorganizer.OrganizerTestSupport.notification;
import static com.bridazo.test.module.notificationorganizer.OrganizerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.ItemTouchHelper;

import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.OrganizerListenerService;
import com.bridazo.test.module.notificationorganizer.OrganizerTestSupport;
import com.drabevik.max.cleaner.booster.support.NotificationHeaderItem;
import com.drabevik.max.cleaner.booster.support.NotificationItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * The blocked list: the first visit moves the shade's notifications in and adds the sample row; a
 * row opens its notification, a swipe deletes it, and the delete button clears the checked rows
 * and ends on the done page.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizerListAndClearTest {

    @Test
    public void theListOpensDeletesAndClearsTheBlockedNotifications() throws Exception {
        OrganizerTestSupport.installApp("com.example.chat", "Chat");
        OrganizerTestSupport.installApp("com.example.mail", "Mail");
        OrganizerTestSupport.grantAccess(true);
        BlockedNotificationProvider.setOrganizerEnabled(true);
        OrganizerListenerService listener = Robolectric.buildService(OrganizerListenerService.class).create().get();
        // Connecting the listener lets the page's first visit read and cancel the shade's
        // notifications.
        listener.onListenerConnected();
        Intent chatIntent = new Intent(Intent.ACTION_VIEW).setClassName("com.example.chat", "com.example.chat.Main");
        // Added to the shade without onNotificationPosted, so it is not blocked yet; only the
        // first visit of the page moves it in.
        shadowOf(listener).addActiveNotification("com.example.chat", 1, notification("Ann", "Hello", chatIntent));
        BlockedNotificationProvider.addBlockedNotification("com.example.mail", "Bob", "Invoice", 1L, null);
        // This package is not installed, so its row is stored but not shown.
        BlockedNotificationProvider.addBlockedNotification("com.example.gone", "Old", "Left out", 2L, null);

        ActivityController<OrganizerBlockedActivity> controller = Robolectric.buildActivity(OrganizerBlockedActivity.class).setup();
        OrganizerBlockedActivity activity = controller.get();
        // Header, the sample, Ann and Bob; the app that is no longer covered is left out.
        waitFor(() -> activity.adapter.getItemCount() == 4);
        // The first visit cleared the shade, moving Ann into the list.
        assertEquals(0, listener.getActiveNotifications().length);
        assertTrue(activity.adapter.getItem(0) instanceof NotificationHeaderItem);
        NotificationItem ann = (NotificationItem) activity.adapter.getItem(2);
        assertEquals("Ann", ann.getInfo().title);
        // Position 1 is the sample row, which carries the placeholder package name shown.
        assertEquals("EXAMPLE_PACKAGE_NAME", ((NotificationItem) activity.adapter.getItem(1)).getInfo().packageName);
        assertTrue(activity.deleteButton.isEnabled());

        // Ann's row fires its stored intent, which opens the chat app's Main activity.
        activity.onItemClick(2);
        assertEquals(chatIntent.getComponent(), shadowOf(app()).getNextStartedActivity().getComponent());
        // Bob was stored with no intent, yet the tap still opens an activity addressed to the mail
        // package.
        activity.onItemClick(3);
        assertEquals("com.example.mail", shadowOf(app()).getNextStartedActivity().getPackage());

        // A left swipe on Ann removes the row at once; the store catches up in the background.
        activity.onItemSlided(2, ItemTouchHelper.LEFT);
        assertEquals(3, activity.adapter.getItemCount());
        waitFor(() -> BlockedNotificationProvider.getBlockedNotifications(true).size() == 3);

        // Unchecking a row keeps it; the checked one goes, and the done page opens.
        NotificationItem bob = (NotificationItem) activity.adapter.getItem(2);
        bob.setChecked(false);
        // The listener is called by hand because setChecked on the item alone does not update the
        // header.
        activity.itemCheckListener.onCheckedChanged(null, false);
        // With one row unchecked, the header's select-all box turns off.
        assertFalse(((NotificationHeaderItem) activity.adapter.getItem(0)).isChecked());
        activity.findViewById(R.id.notification_btn_delete).performClick();
        // Only the checked sample row is deleted, leaving Bob, so the store drops by one.
        waitFor(() -> BlockedNotificationProvider.getBlockedNotifications(true).size() == 2);
        // The done page is started after a short delay, which half a second of looper time covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        Intent donePage = shadowOf(app()).getNextStartedActivity();
        assertEquals("NotificationOrganizer", donePage.getStringExtra("EXTRA_KEY_MODULE_NAME"));
        // The subtitle counts the one row deleted, not the rows still listed.
        assertEquals("1 notification cleaned", donePage.getStringExtra("EXTRA_KEY_LABEL_SUBTITLE"));
        // Runs the activity to destroy so its teardown also runs in the test.
        controller.pause().stop().destroy();
    }
}
