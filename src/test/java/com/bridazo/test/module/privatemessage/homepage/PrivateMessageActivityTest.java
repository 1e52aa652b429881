/*
 * Robolectric test of the private-message page opened by a jump extra. It turns hiding on with the
 * page's switch, then posts three notifications through the listener service. It checks that the
 * two message-category ones leave the active set and appear as rows, while the promo stays.
 * Finally the clear button empties the list and shows the empty view.
 */
package com.bridazo.test.module.privatemessage.homepage;

import static com.bridazo.test.module.notificationorganizer.OrganizerTestSupport.notification;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.os.Looper;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bridazo.test.AppStartTest;
import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.OrganizerListenerService;
import com.bridazo.test.module.notificationorganizer.OrganizerTestSupport;
import com.drabevik.max.cleaner.booster.support.AdSwitchManager;
import com.drabevik.max.cleaner.booster.support.FeatureSwitchManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PrivateMessageActivityTest {

    /**
     * Adds the notification to the shadow's active set, then finds the StatusBarNotification with
     * the returned key and hands it to onNotificationPosted, as the system would. The same package
     * with different ids gives each post its own key.
     */
    private static void post(OrganizerListenerService service, int id, String title, String category) {
        Notification notification = notification(title, "Hi", new Intent(Intent.ACTION_VIEW));
        notification.category = category;
        String key = shadowOf(service).addActiveNotification("com.example.chat", id, notification);
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            if (sbn.getKey().equals(key)) {
                service.onNotificationPosted(sbn);
            }
        }
    }

    /**
     * Reads the title text of the row-th child row in the list.
     */
    private static String title(LinearLayout list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.notification_title)).getText().toString();
    }

    @Test
    public void theJumpsPageHidesMessageNotificationsListsAndClearsThem() throws Exception {
        OrganizerTestSupport.grantAccess(true);
        OrganizerListenerService service = Robolectric.buildService(OrganizerListenerService.class).create().get();
        PrivateMessageActivity page = (PrivateMessageActivity) new AppStartTest().startByJump("EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE");
        LinearLayout list = page.findViewById(R.id.private_message_list);
        SwitchCompat toggle = page.findViewById(R.id.private_message_switch);
        // Hiding starts off on a fresh install.
        assertFalse(toggle.isChecked());
        // The app's start registers the singleton's listeners on the first test's application only.
        new AdSwitchManager().initAdOnMainProcess(page.getApplication());
        // The feature switch is off before the toggle, so the check after the click proves that
        // the click turned it on.
        assertFalse(FeatureSwitchManager.getInstance().isEnabled("PrivateMessage"));
        toggle.performClick();
        // Runs the work the click posted to the main looper before the stored setting is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BlockedNotificationProvider.isPrivateMessageEnabled());
        assertTrue(FeatureSwitchManager.getInstance().isEnabled("PrivateMessage"));

        post(service, 1, "Ann", Notification.CATEGORY_MESSAGE);
        post(service, 2, "Sale", Notification.CATEGORY_PROMO);
        post(service, 3, "Bob", Notification.CATEGORY_MESSAGE);
        // Lets the posted notifications be handled and the list rows be added.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the promo is still active; the two messages were taken from the status bar.
        assertEquals(1, service.getActiveNotifications().length);
        assertEquals(2, list.getChildCount());
        // Compared as sets, since the row order is not part of the check.
        assertEquals(new HashSet<>(Arrays.asList("Ann", "Bob")), new HashSet<>(Arrays.asList(title(list, 0), title(list, 1))));
        assertTrue(BlockedNotificationProvider.getBlockedNotifications(true).isEmpty());

        page.findViewById(R.id.private_message_clear_button).performClick();
        // Runs the clearing work before the rows are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getChildCount());
        assertEquals(View.VISIBLE, page.findViewById(R.id.private_message_empty).getVisibility());
    }
}
