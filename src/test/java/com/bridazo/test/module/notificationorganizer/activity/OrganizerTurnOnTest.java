/*
 * Follows the organizer from no notification access to its blocked list. The entry point opens the
 * guide while access is missing. The guide's activate button sends the user to the listener
 * settings. The organizer is switched on only once access is granted, after which the guide is
 * brought back to the front. With the organizer on, the same entry point opens the blocked list
 * instead. Each started intent is consumed in order through nextStartedClass.
 */
package com.bridazo.test.module.notificationorganizer.activity;

import static com.bridazo.test.module.notificationorganizer.OrganizerTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.OrganizerTestSupport;
import com.drabevik.max.cleaner.booster.support.NotificationOrganizerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Turning the organizer on: the guide sends the user to the access page, sees access given and
 * switches the organizer on; from then on the organizer opens on its blocked list.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizerTurnOnTest {

    /**
     * Pops the next started intent and returns its class name, or its action for an implicit
     * intent, or null if nothing was started. Each call consumes one intent, so the calls must
     * match the starts in order.
     */
    private static String nextStartedClass() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    @Test
    public void theGuideAsksForAccessAndThenTheBlockedListOpens() {
        // No access, so the entry point must route to the guide.
        OrganizerTestSupport.grantAccess(false);
        NotificationOrganizerUtils.startNotificationOrganizer(app());
        assertEquals(OrganizerGuideActivity.class.getName(), nextStartedClass());

        OrganizerGuideActivity guide = Robolectric.buildActivity(OrganizerGuideActivity.class).setup().get();
        // Five seconds of looper time lets the guide's intro finish, after which the activate
        // layout is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, guide.activeNowLayout.getVisibility());

        guide.findViewById(R.id.notification_activate_button).performClick();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", nextStartedClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Visiting the settings page alone does not switch the organizer on.
        assertFalse(BlockedNotificationProvider.isOrganizerEnabled());

        OrganizerTestSupport.grantAccess(true);
        // Within a second of access appearing, the guide notices it, enables the organizer and
        // brings itself back to the front.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(OrganizerGuideActivity.class.getName(), nextStartedClass());
        assertTrue(BlockedNotificationProvider.isOrganizerEnabled());

        NotificationOrganizerUtils.startNotificationOrganizer(app());
        // Once enabled, the entry point skips the guide.
        assertEquals(OrganizerBlockedActivity.class.getName(), nextStartedClass());
    }
}
