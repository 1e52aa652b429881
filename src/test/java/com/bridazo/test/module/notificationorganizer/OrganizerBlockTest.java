/*
 * Checks how the organizer's notification listener treats posted notifications. A posted
 * notification is cleared and stored only when the organizer is on, its app is installed and not
 * excluded, and it is not ongoing. The test follows the stored count onto the organizer's
 * status-bar notification. It then checks that the provider call run by the list page's first
 * visit moves notifications already in the shade into the store. Finally it checks that emptying
 * the store removes the bar.
 */
package com.bridazo.test.module.notificationorganizer;

import static com.bridazo.test.module.notificationorganizer.OrganizerTestSupport.app;
import static com.bridazo.test.module.notificationorganizer.OrganizerTestSupport.notification;
import static com.bridazo.test.module.notificationorganizer.OrganizerTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;

import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.drabevik.max.cleaner.booster.support.NotificationInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;

/**
 * The listener clears and stores the notifications of the apps the organizer covers, and the
 * organizer's bar tells how many it holds.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizerBlockTest {
    /**
     * The listener under test, created once per test; onNotificationPosted is called on it
     * directly, not by the system.
     */
    private OrganizerListenerService service;
    /**
     * Robolectric shadow that holds the listener's active notifications, which stand in for the
     * shade.
     */
    private ShadowNotificationListenerService shadowService;
    /**
     * Incremented before each post so every notification gets its own id, and thus its own key,
     * even from the same package.
     */
    private int nextId;

    @Before
    public void setUp() {
        OrganizerTestSupport.installApp("com.example.chat", "Chat");
        OrganizerTestSupport.installApp("com.example.mail", "Mail");
        OrganizerTestSupport.grantAccess(true);
        // Access is granted before the service is created so the listener counts as enabled from
        // the start.
        service = Robolectric.buildService(OrganizerListenerService.class).create().get();
        shadowService = shadowOf(service);
    }

    /**
     * Adds the notification to the shade first and then delivers the matching
     * StatusBarNotification, as the system would. This way a cancel during onNotificationPosted
     * really removes it from the active list.
     */
    private StatusBarNotification post(String packageName, Notification notification) {
        String key = shadowService.addActiveNotification(packageName, ++nextId, notification);
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                service.onNotificationPosted(sbn);
                return sbn;
            }
        }
        // Reaching this means the shadow did not list the key it just returned.
        throw new AssertionError("not posted");
    }

    private int activeCount() {
        return service.getActiveNotifications().length;
    }

    @Test
    public void coveredAppsNotificationsAreClearedStoredAndCountedOnTheBar() throws Exception {
        ShadowNotificationManager manager = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
        Intent open = new Intent(Intent.ACTION_VIEW).setPackage("com.example.chat");

        // Off: nothing is touched.
        post("com.example.chat", notification("Ann", "Hello", open));
        // The organizer is still off, so the notification stays in the shade.
        assertEquals(1, activeCount());

        BlockedNotificationProvider.setOrganizerEnabled(true);
        BlockedNotificationProvider.addExcludedPackage("com.example.mail");
        Notification ongoing = notification("Music", "Playing", open);
        // Marking it ongoing keeps it out of blocking even though its app is covered.
        ongoing.flags |= Notification.FLAG_ONGOING_EVENT;
        post("com.example.chat", ongoing);
        post("com.example.mail", notification("Bob", "Invoice", open));
        // This package was never installed, so it is not covered either.
        post("com.example.unknown", notification("Spam", "Win", open));
        // Four posted and four still active: the ongoing one, the excluded app's and the unknown
        // app's are all left alone, along with the first one posted while off.
        assertEquals(4, activeCount());
        assertTrue(BlockedNotificationProvider.getBlockedNotifications(true).isEmpty());

        // A plain notification from a covered app while on: this is the case that gets blocked.
        post("com.example.chat", notification("Cid", "See you", open));
        // Five posted but still four active, because this one was cleared.
        assertEquals(4, activeCount());
        List<NotificationInfo> blocked = BlockedNotificationProvider.getBlockedNotifications(true);
        assertEquals(1, blocked.size());
        assertEquals("com.example.chat", blocked.get(0).packageName);
        assertEquals("Cid", blocked.get(0).title);
        assertEquals("See you", blocked.get(0).text);
        // The notification's tap intent is stored so it can be opened later from the list.
        assertTrue(blocked.get(0).pendingIntent != null);

        // The bar is posted asynchronously, so the test waits for it to appear.
        waitFor(() -> manager.getNotification(NotificationOrganizerBarProvider.NOTIFICATION_ID) != null);
        Notification bar = manager.getNotification(NotificationOrganizerBarProvider.NOTIFICATION_ID);
        assertEquals("1 notification blocked", bar.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent barIntent = shadowOf(bar.contentIntent).getSavedIntent();
        // The bar's tap opens the organizer with a flag saying it came from a notification click.
        assertTrue(barIntent.getBooleanExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", false));

        // The list page's first visit blocks what was already in the shade.
        service.onListenerConnected();
        // The provider call blocks what is already in the shade: Ann is added to Cid, making 2
        // stored, and leaves 3 active (ongoing, Bob, spam).
        app().getContentResolver().call(NotificationListeningProvider.getContentUri(), "METHOD_REMOVE_ACTIVE_NOTIFICATIONS", null, null);
        assertEquals(2, BlockedNotificationProvider.getBlockedNotifications(true).size());
        assertEquals(3, activeCount());

        // Deleting every stored row drops the count to zero, which must take the bar away.
        app().getContentResolver().delete(BlockedNotificationProvider.getContentUri(app()), null, null);
        waitFor(() -> manager.getNotification(NotificationOrganizerBarProvider.NOTIFICATION_ID) == null);
    }
}
