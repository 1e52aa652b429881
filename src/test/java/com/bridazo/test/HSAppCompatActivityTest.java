/*
 * Checks the shared activity behaviour through OperationActivity, always launched with a local URL
 * extra. Origin extras pass to the first screen it starts and are then dropped. Stopping the last
 * visible screen flushes the pending events, and the lock state changes only when the app starts
 * again. Each pause and resume adds page-session events to the shared static queue, which
 * pageSessions filters by type.
 */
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
import com.drabevik.max.cleaner.booster.support.Event;
import com.drabevik.max.cleaner.booster.support.EventCache;
import com.drabevik.max.cleaner.booster.support.PageSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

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
        // The first started intent receives the origin name from this screen's own launch intent.
        assertEquals("Notification", shadowOf(activity).getNextStartedActivity().getStringExtra("EXTRA_ORIGIN_NAME"));
        activity.startActivity(operation());
        // The origin was consumed by the first start, so the second intent lacks it.
        assertNull(shadowOf(activity).getNextStartedActivity().getStringExtra("EXTRA_ORIGIN_NAME"));
    }

    @Test
    public void leavingTheAppFlushesEventsAndChangesTheLockState() {
        // The visible count is static; resetting it makes this screen's stop count as the app
        // leaving.
        ApplicationHolder.visibleActivities = 0;
        ActivityController<OperationActivity> controller = Robolectric.buildActivity(OperationActivity.class, operation()).setup();
        int lockState = ApplicationHolder.getCurrentLockState();
        assertTrue(ApplicationHolder.isAppVisible());
        AnalyticsTracker.logSimpleEvent("Operation_Viewed");

        // Stopping the only visible screen makes the app invisible and flushes the logged event,
        // but leaves the lock state unchanged.
        controller.pause().stop();
        assertFalse(ApplicationHolder.isAppVisible());
        assertTrue(EventCache.pendingEvents.isEmpty());
        assertEquals(lockState, ApplicationHolder.getCurrentLockState());

        controller.start();
        // Coming back from the background raises the lock state by exactly one.
        assertEquals(lockState + 1, ApplicationHolder.getCurrentLockState());
    }

    private static List<PageSession> pageSessions() {
        List<PageSession> sessions = new ArrayList<>();
        for (Event event : EventCache.pendingEvents) {
            if (event instanceof PageSession) {
                sessions.add((PageSession) event);
            }
        }
        return sessions;
    }

    @Test
    public void eachVisitOfAScreenIsLoggedOpenThenClosed() {
        // Cleared so that the sessions counted below come only from this controller.
        EventCache.pendingEvents.clear();
        ActivityController<OperationActivity> controller = Robolectric.buildActivity(OperationActivity.class, operation()).setup();
        controller.pause();
        controller.resume();

        List<PageSession> sessions = pageSessions();
        // Setup opens a session, pause closes it and resume opens another: three events in total.
        // The first has duration -1 and reentry 0, and the second a measured duration. The third
        // has reentry 1 and names this same page as its referrer.
        assertEquals(3, sessions.size());
        assertEquals(OperationActivity.class.getName(), sessions.get(0).pageName);
        assertEquals(-1, sessions.get(0).duration);
        assertEquals(0, sessions.get(0).reentryFlag);
        assertTrue(sessions.get(1).duration >= 0);
        assertEquals(1, sessions.get(2).reentryFlag);
        assertEquals(OperationActivity.class.getName(), sessions.get(2).referrerPage);
    }
}
