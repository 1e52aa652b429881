/*
 * Finds the OrganizerSpecificPeriodNotifier among the tasks registered with UserPresentPlacement
 * and checks it against remote-config values set through TestConfig. With a 0 to 24 hour window
 * and a lifetime cap of 1 it validates, and markShown posts a notification whose jump opens the
 * organizer guide; after that single showing it no longer validates. tearDown undoes the config
 * changes with restore.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.bridazo.test.AppStartTest;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerGuideActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrganizerSpecificPeriodTest {
    /**
     * Records each value changed through set so that restore can put it back after the test.
     */
    private final TestConfig config = new TestConfig();

    @After
    public void tearDown() {
        config.restore();
    }

    @Test
    public void organizerIsOfferedInItsHoursUpToItsLifetimeLimitAndOpensTheOrganizerGuide() throws Exception {
        // Clears the notifier's preference file so shown counts from earlier runs do not use up
        // the lifetime limit.
        TestConfig.clearPreferences("optimizer_organizer_specific_period");
        // Hours 0 to 24 cover the whole day, so the outcome does not depend on the clock.
        config.set(true, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "Enable")
                .set(1, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "DisplayCountLimitPerLifeTime")
                .set(0, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "StartTimePoint")
                .set(24, "Application", "ContentRecommendRule", "ExternalContent", "NotificationOrganizer", "EndTimePoint");
        NotificationTask content = null;
        // Keeps the last matching registered task; if none matches, content stays null and the
        // test fails at validate.
        for (NotificationTask each : UserPresentPlacement.getInstance().contentCallbacks.registered) {
            if (each instanceof OrganizerSpecificPeriodNotifier) {
                content = each;
            }
        }
        boolean[] valid = new boolean[1];
        // validate reports through a callback, and the one-element array lets the lambda store the
        // result; the assertion that follows relies on the callback running before validate
        // returns.
        content.validate(result -> valid[0] = result);
        assertTrue(valid[0]);
        content.markShown();

        // The notification posted by markShown is looked up by the id it is posted under.
        Notification notification = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(803021);
        // The content intent carries the function name that AppStartTest.startByJump resolves to
        // an activity.
        String jump = shadowOf(notification.contentIntent).getSavedIntent().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
        assertEquals(OrganizerGuideActivity.class, new AppStartTest().startByJump(jump).getClass());
        // With the lifetime limit at 1, the single markShown has used it up.
        content.validate(result -> valid[0] = result);
        assertFalse("once in a lifetime", valid[0]);
    }
}
