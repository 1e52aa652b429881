/*
 * Checks an externally launched activity. Setting it up must queue an App_Started event carrying
 * ChannelInfo, and stopping it must log "session stop". Its showDialog keeps one dialog at a time.
 * The event queue and the visible counter are static and survive between tests, so they are reset
 * first.
 */
package com.bridazo.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.drabevik.max.cleaner.booster.support.AnalyticsImpl;
import com.drabevik.max.cleaner.booster.support.AppEvent;
import com.drabevik.max.cleaner.booster.support.ApplicationHolder;
import com.drabevik.max.cleaner.booster.support.EventCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ExternalAppCompatActivityTest {

    @Test
    public void anExternalScreenOpensAndClosesTheAppSession() {
        EventCache.pendingEvents.clear();
        ApplicationHolder.visibleActivities = 0;
        ActivityController<ExternalAppCompatActivity> controller = Robolectric.buildActivity(ExternalAppCompatActivity.class).setup();
        // getFirst relies on the queue being cleared above, so the first event is the one setup
        // added.
        AppEvent started = (AppEvent) EventCache.pendingEvents.getFirst();
        assertEquals("App_Started", started.getName());
        assertTrue(started.params.has("ChannelInfo"));

        ShadowLog.clear();
        // Logs from setup are cleared, so only those written by pause and stop are searched.
        controller.pause().stop();
        assertTrue(ShadowLog.getLogsForTag(AnalyticsImpl.TAG).stream().anyMatch(log -> log.msg.equals("session stop")));
    }

    @Test
    public void aNewDialogReplacesTheShownOne() {
        ExternalAppCompatActivity activity = Robolectric.buildActivity(ExternalAppCompatActivity.class).setup().get();
        Dialog first = new Dialog(activity);
        Dialog second = new Dialog(activity);
        assertTrue(activity.showDialog(first));
        assertTrue(activity.showDialog(second));
        // The second showDialog dismissed the first and became the activity's current dialog.
        assertFalse(first.isShowing());
        assertSame(second, activity.dialog);
        activity.finish();
        // Once the activity is finishing, showDialog refuses and returns false.
        assertFalse(activity.showDialog(first));
    }
}
