package com.bridazo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.bridazo.test.main.OperationActivity;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.ApplicationHolder;
import com.drabevik.max.cleaner.booster.support.EventCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HSAppCompatActivityTest {

    private static Intent operation() {
        return new Intent(RuntimeEnvironment.getApplication(), OperationActivity.class)
                .putExtra("EXTRA_KEY_URL", "http://localhost:8080/");
    }

    @Test
    public void originExtrasMoveToTheNextScreenOnce() {
        OperationActivity activity = Robolectric.buildActivity(OperationActivity.class,
                operation().putExtra("EXTRA_ORIGIN_NAME", "Notification")).setup().get();

        activity.startActivity(operation());
        assertEquals("Notification", shadowOf(activity).getNextStartedActivity().getStringExtra("EXTRA_ORIGIN_NAME"));
        activity.startActivity(operation());
        assertNull(shadowOf(activity).getNextStartedActivity().getStringExtra("EXTRA_ORIGIN_NAME"));
    }

    @Test
    public void leavingTheAppFlushesEventsAndChangesTheLockState() {
        ApplicationHolder.visibleActivities = 0;
        ActivityController<OperationActivity> controller = Robolectric.buildActivity(OperationActivity.class, operation()).setup();
        int lockState = ApplicationHolder.getCurrentLockState();
        assertTrue(ApplicationHolder.isAppVisible());
        AnalyticsTracker.logSimpleEvent("Operation_Viewed");

        controller.pause().stop();
        assertFalse(ApplicationHolder.isAppVisible());
        assertTrue(EventCache.pendingEvents.isEmpty());
        assertEquals(lockState, ApplicationHolder.getCurrentLockState());

        controller.start();
        assertEquals(lockState + 1, ApplicationHolder.getCurrentLockState());
    }
}
