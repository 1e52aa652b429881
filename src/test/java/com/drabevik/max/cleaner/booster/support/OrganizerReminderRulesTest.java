/*
 * Drives NotificationOrganizerPromotion and OrganizerPromoteRule against a local autopilot server,
 * the organizer's preference store and the blocked-notification provider. The server starts once
 * for the class with the topic flag that switches the promotion on. Each test then changes stored
 * times, counts and provider rows one step at a time and checks isValid after each step, so the
 * order of the steps matters.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.blockednotificationdata.BlockedNotificationProvider;
import com.bridazo.test.module.notificationorganizer.OrganizerTestSupport;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerGuideActivity;
import com.bridazo.test.module.notificationorganizer.recommendrule.InternalOrganizerPromoteContentActivity;

import net.vallara.autopilot.server.AutopilotServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * The organizer's reminders: the promotion dialog (remote switches, shows, time and clicks, and
 * never once the organizer is open) and the promote panel (blocked apps, quiet hour, daily cap).
 */
@RunWith(RobolectricTestRunner.class)
public class OrganizerReminderRulesTest {
    /**
     * One hour in milliseconds, used to backdate stored times and provider rows.
     */
    private static final long HOUR = 3600000L;
    /**
     * Shared by both tests: started before any test runs and stopped after all of them.
     */
    static AutopilotServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The topic's if_in_promote variation is true, the remote switch the promotion reads
        // through FeatureFlagReader.
        server = AutopilotServerSupport.start("{\"topics\": {\"topic-7ew9jvmqp\": {\"case_id\": \"on\","
                + " \"variations\": {\"if_in_promote\": {\"value\": true}}}}}");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Builds a fresh, fully set-up host activity to show dialogs from and to record started
     * activities.
     */
    private static HSAppCompatActivity host() {
        return Robolectric.buildActivity(HSAppCompatActivity.class).setup().get();
    }

    @Test
    public void thePromotionShowsWithinItsLimitsUntilTheOrganizerIsOpen() throws Exception {
        NotificationOrganizerPromotion promotion = new NotificationOrganizerPromotion();
        // The flag reaches the client asynchronously, so the test waits until it reads true before
        // checking isValid.
        AutopilotServerSupport.waitFor(() -> FeatureFlagReader.getBoolean("topic-7ew9jvmqp", "if_in_promote", false));
        assertTrue(promotion.isValid());

        HSAppCompatActivity activity = host();
        promotion.showOnAppLaunch(activity);
        DeepCleanDialog dialog = (DeepCleanDialog) activity.dialog;
        assertTrue(dialog.isShowing());
        // Once shown, the promotion stays invalid until its stored promotion time is moved back.
        assertFalse(promotion.isValid());

        dialog.actionButton.performClick();
        assertFalse(dialog.isShowing());
        // Clicking the action button dismisses the dialog and starts OrganizerGuideActivity.
        assertEquals(OrganizerGuideActivity.class.getName(), shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());

        PreferenceStore store = PreferenceStore.get(activity, "optimizer_notification_organizer_content");
        // Backdating the last promotion by 9 hours makes it valid again, so the minimum gap
        // between showings is at most 9 hours.
        store.putLong("ORGANIZER_LAST_PROMOTED_TIME", System.currentTimeMillis() - 9 * HOUR);
        assertTrue(promotion.isValid());
        // Two recorded clicks make it invalid; setting the count back to one leaves the open
        // organizer as the only reason for the last check.
        store.putInt("ORGANIZER_CLICKED_COUNT", 2);
        assertFalse(promotion.isValid());
        store.putInt("ORGANIZER_CLICKED_COUNT", 1);

        // With notification access granted and the organizer enabled, the promotion is not
        // offered.
        OrganizerTestSupport.grantAccess(true);
        BlockedNotificationProvider.setOrganizerEnabled(true);
        assertFalse(promotion.isValid());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void thePanelNeedsThreeBlockedAppsAQuietHourAndRoomInTheDay() {
        OrganizerPromoteRule rule = new OrganizerPromoteRule();
        // Rows two hours old count as blocked apps without falling inside the quiet hour.
        long old = System.currentTimeMillis() - 2 * HOUR;
        BlockedNotificationProvider.addBlockedNotification("com.example.a", "a", "", old, null);
        BlockedNotificationProvider.addBlockedNotification("com.example.a", "a", "", old, null);
        // Three rows but only two distinct packages, a and b, so the rule stays invalid; adding c
        // makes three apps.
        BlockedNotificationProvider.addBlockedNotification("com.example.b", "b", "", old, null);
        assertFalse(rule.isValid());
        BlockedNotificationProvider.addBlockedNotification("com.example.c", "c", "", old, null);
        assertTrue(rule.isValid());
        // A block ten minutes ago (HOUR / 6) falls inside the quiet hour, so the rule turns
        // invalid.
        BlockedNotificationProvider.addBlockedNotification("com.example.c", "c", "", System.currentTimeMillis() - HOUR / 6, null);
        assertFalse(rule.isValid());
        // Deleting rows posted after old removes only that recent block, and the rule is valid
        // again.
        OrganizerTestSupport.app().getContentResolver().delete(BlockedNotificationProvider.getContentUri(OrganizerTestSupport.app()),
                "post_time > ?", new String[]{String.valueOf(old)});
        assertTrue(rule.isValid());

        // The daily cap is read from the live remote-config map, so the test puts 2 into it and
        // restores the previous value in finally.
        Map<String, Object> content = (Map<String, Object>) RemoteConfig.getValue("Application", "ContentRecommendRule", "Content", "OrganizerPromote");
        Object limit = content.put("DisplayCountLimitPerDay", 2);
        try {
            HSAppCompatActivity activity = host();
            rule.showContent(activity);
            assertTrue(rule.isValid());
            // The second showing reaches the cap of 2, so the rule becomes invalid for the rest of
            // the day.
            rule.showContent(activity);
            assertFalse(rule.isValid());

            // showContent starts the promote panel; the first started intent is replayed into a
            // real activity to drive it.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            InternalOrganizerPromoteContentActivity panel = Robolectric.buildActivity(InternalOrganizerPromoteContentActivity.class, intent).setup().get();
            // The panel text counts three blocked apps: a, b and c.
            assertEquals(panel.getString(R.string.organizer_promote_content, 3), ((TextView) panel.findViewById(R.id.content)).getText().toString());
            // Cancel finishes both the panel and the host activity that launched it.
            panel.findViewById(R.id.cancel_button).performClick();
            assertTrue(panel.isFinishing());
            assertTrue(activity.isFinishing());
        } finally {
            content.put("DisplayCountLimitPerDay", limit);
        }
    }
}
