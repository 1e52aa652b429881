/*
 * Tests AutoBoostManager2 on the fake device from BoostDevice, with a local config server whose
 * answer switches the auto boost topic on. ShadowFreeingActivityManager lowers used memory
 * whenever a process is killed, so the done page has a freed amount to show. The server starts
 * once for the class. setUp resets the device, waits until the app has read the flag as true, and
 * turns the user switch on. The tests cover the full boost flow, a boost page closed early, and
 * the switch, interval and daily cap checks run at local midday.
 */
package com.drabevik.max.cleaner.booster.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.BoostDevice;
import com.bridazo.test.module.memoryboost.autoboost.AutoBoostActivity;
import com.bridazo.test.module.memoryboost.autoboost.AutoBoostDoneActivity;
import com.bridazo.test.module.memoryboost.autoboost.setting.AutoBoostSettingActivity;
import com.bridazo.test.module.setting.SettingProvider;

import net.vallara.autopilot.server.AutopilotServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Auto boost: shown as the user comes back, within its switch, daily cap and interval. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AutoBoostTest.ShadowFreeingActivityManager.class)
public class AutoBoostTest {
    /** Stopping the game frees its memory: usage goes from 75% to 48%. */
    @Implements(ActivityManager.class)
    public static class ShadowFreeingActivityManager extends BoostDevice.ShadowMemoryActivityManager {
        /**
         * Total memory is 4,000,000,000 and the second argument is the free part: 1,000,000,000
         * free before the kill is 75% used, and 2,080,000,000 free after it is 48% used.
         */
        @Implementation
        @Override
        protected void killBackgroundProcesses(String packageName) {
            super.killBackgroundProcesses(packageName);
            BoostDevice.setMemory(4_000_000_000L, 2_080_000_000L);
        }
    }

    static AutopilotServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The served config sets if_autoboost_open to true in the topic that FeatureFlagReader
        // reads in setUp.
        server = AutopilotServerSupport.start("{\"topics\": {\"topic-7rl8yqdj7\": {\"case_id\": \"on\","
                + " \"variations\": {\"if_autoboost_open\": {\"value\": true}}}}}");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        BoostDevice.reset();
        // Until the app has fetched and applied this config, the flag reads false and validate
        // would fail for that reason alone.
        AutopilotServerSupport.waitFor(() -> FeatureFlagReader.getBoolean("topic-7rl8yqdj7", "if_autoboost_open", false));
        SettingProvider.setAutoBoostSwitch(BoostDevice.context(), true);
    }

    /**
     * Reads the callback's answer right after validate returns, so it depends on validate calling
     * back before it returns; otherwise it reports false.
     */
    private static boolean valid(NotificationTask task) {
        boolean[] result = new boolean[1];
        task.validate(valid -> result[0] = valid);
        return result[0];
    }

    @Test
    public void autoBoostStopsTheRunningAppsAndShowsWhatItFreed() {
        BoostDevice.install("com.example.game", false);
        BoostDevice.run("com.example.game", 601, 100 * 1024);
        BoostDevice.setMemory(4_000_000_000L, 1_000_000_000L);
        AutoBoostManager2 autoBoost = new AutoBoostManager2();
        assertTrue(valid(autoBoost));
        // Marking the task as shown is what starts AutoBoostActivity, which the next lines pick up
        // from the application.
        autoBoost.markShown();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AutoBoostActivity.class.getName(), start.getComponent().getClassName());

        AutoBoostActivity activity = Robolectric.buildActivity(AutoBoostActivity.class, start).setup().get();
        // The boost finishes on its own schedule, so the test idles until the activity has queued
        // its next start.
        BoostDevice.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Arrays.asList("com.example.game"), BoostDevice.stopped);
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(AutoBoostDoneActivity.class.getName(), done.getComponent().getClassName());
        assertTrue(activity.isFinishing());

        AutoBoostDoneActivity doneActivity = Robolectric.buildActivity(AutoBoostDoneActivity.class, done).setup().get();
        // Usage drops from 75% to 48%, so the text shows 27 points freed.
        assertEquals(doneActivity.getString(R.string.auto_boost_value, 27) + "%",
                ((TextView) doneActivity.findViewById(R.id.boost_done_pop_text)).getText().toString());
        doneActivity.findViewById(R.id.menu_setting).performClick();
        // The settings entry sits in a popup window that the menu button opens, so the click goes
        // to the latest popup's content.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_window_setting).performClick();
        assertEquals(AutoBoostSettingActivity.class.getName(), shadowOf(doneActivity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closingTheStartPageBeforeTheBoostEndsOpensNothingAfterwards() {
        BoostDevice.install("com.example.game", false);
        BoostDevice.run("com.example.game", 601, 100 * 1024);
        BoostDevice.setMemory(4_000_000_000L, 1_000_000_000L);
        // Built without the start intent, and closed before the boost finishes.
        ActivityController<AutoBoostActivity> controller = Robolectric.buildActivity(AutoBoostActivity.class).create().start().resume();
        controller.get().findViewById(R.id.close).performClick();
        controller.pause().stop().destroy();
        // Running five seconds of delayed main-thread work shows that nothing is started and no
        // app is stopped after the page is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertTrue(BoostDevice.stopped.isEmpty());
    }

    @Test
    public void autoBoostKeepsItsSwitchIntervalAndDailyCap() {
        atMidday(this::checkSwitchIntervalAndDailyCap);
    }

    /** Runs the check in a time zone in which it is now midday, so that a few hours ago is still today. */
    static void atMidday(Runnable check) {
        // The old zone is kept so it can be put back after the check.
        TimeZone zone = TimeZone.getDefault();
        // The offset is twelve hours minus the milliseconds since UTC midnight. At 15:00 UTC it is
        // -3 hours, so local time is 12:00 and a time three hours earlier, 09:00, is still today.
        // The offset is never more than twelve hours either way, so it fits in an int.
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * 3_600_000L - System.currentTimeMillis() % 86_400_000L), "Midday"));
        try {
            check.run();
        } finally {
            // Restored in finally so that a failed assertion does not leave later tests in the
            // shifted zone.
            TimeZone.setDefault(zone);
        }
    }

    private void checkSwitchIntervalAndDailyCap() {
        AutoBoostManager2 autoBoost = new AutoBoostManager2();
        SettingProvider.setAutoBoostSwitch(BoostDevice.context(), false);
        assertFalse(valid(autoBoost));
        SettingProvider.setAutoBoostSwitch(BoostDevice.context(), true);
        autoBoost.markShown();
        // Three hours apart.
        assertFalse(valid(autoBoost));
        // Three hours and one second ago is just past the interval, so the task is valid again.
        autoBoost.prefs.putLong("PREF_KEY_LAST_SHOWED_TIME", System.currentTimeMillis() - 3 * 3_600_000L - 1000);
        assertTrue(valid(autoBoost));
        // Three a day.
        autoBoost.prefs.putInt("PREF_KEY_SHOWED_NUMBER", 3);
        assertFalse(valid(autoBoost));
        // A show of another day starts the count again.
        autoBoost.prefs.putLong("PREF_KEY_LAST_SHOWED_TIME", System.currentTimeMillis() - 48 * 3_600_000L);
        assertTrue(valid(autoBoost));
    }
}
