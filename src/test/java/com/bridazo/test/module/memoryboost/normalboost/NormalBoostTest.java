/*
 * Tests normal boost on the BoostDevice fake phone. setUp runs two user apps, a system app and a
 * home app, each in one process with a known memory size. The first test checks when
 * NormalBoostContent offers its memory reminder card: the config switch, how much memory is in
 * use, and the last boost time. It then follows the card's action to NormalBoostActivity. The
 * second test starts the boost, unticks one listed app, and checks what was stopped, the
 * freed-memory subtitle, and the recent-boost flag. tearDown turns the reminder switch back on
 * because the remote config root outlives each test.
 */
package com.bridazo.test.module.memoryboost.normalboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.format.Formatter;

import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.BoostDevice;
import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.cleaner.booster.support.AlertCardBuilder;
import com.drabevik.max.cleaner.booster.support.CleanPageLauncher;
import com.drabevik.max.cleaner.booster.support.NormalBoostContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostDevice.ShadowMemoryActivityManager.class)
public class NormalBoostTest {
    @Before
    public void setUp() {
        BoostDevice.reset();
        BoostDevice.install("com.example.game", false);
        BoostDevice.install("com.example.chat", false);
        BoostDevice.install("com.android.phone", true);
        BoostDevice.installHome("com.example.home");
        // Memory is in KB: 100, 50, 80 and 60 MB for pids 201 to 204.
        BoostDevice.run("com.example.game", 201, 100 * 1024);
        BoostDevice.run("com.example.chat", 202, 50 * 1024);
        BoostDevice.run("com.android.phone", 203, 80 * 1024);
        BoostDevice.run("com.example.home", 204, 60 * 1024);
    }

    @After
    public void tearDown() {
        BoostDevice.config(true, "Application", "ContentRecommendRule", "Content", "NormalBoost", "Enable");
    }

    @Test
    public void memoryReminderShowsWhenHalfTheMemoryIsUsedAndNoBoostRanLately() {
        NormalBoostContent content = new NormalBoostContent();
        // 4 GB total with 1 GB available is 75% in use, so only the config switch decides the next
        // two checks.
        BoostDevice.setMemory(4_000_000_000L, 1_000_000_000L);
        BoostDevice.config(false, "Application", "ContentRecommendRule", "Content", "NormalBoost", "Enable");
        assertFalse(content.isValid());
        BoostDevice.config(true, "Application", "ContentRecommendRule", "Content", "NormalBoost", "Enable");
        assertTrue(content.isValid());
        // 2.1 GB available leaves 47.5% in use, under half, so the reminder is not valid.
        BoostDevice.setMemory(4_000_000_000L, 2_100_000_000L);
        assertFalse(content.isValid());
        BoostDevice.setMemory(4_000_000_000L, 1_000_000_000L);
        // A boost stamped just now blocks the reminder. Resetting it to 0 makes the last boost
        // look long past for the rest of the test.
        NormalBoostProvider.setLastBoostTime(System.currentTimeMillis());
        assertFalse(content.isValid());
        NormalBoostProvider.setLastBoostTime(0);

        HSAppCompatActivity main = Robolectric.buildActivity(HSAppCompatActivity.class).setup().get();
        content.showMainIdle(main);
        // Shown: the three-hour interval starts now.
        assertFalse(content.isValid());
        // showMainIdle leaves the card in the activity's dialog field, which is cast to reach its
        // action button.
        AlertCardBuilder card = (AlertCardBuilder) main.dialog;
        card.findViewById(R.id.alert_card_action).performClick();
        Intent boost = shadowOf(main).getNextStartedActivity();
        assertEquals(NormalBoostActivity.class.getName(), boost.getComponent().getClassName());
        // The extra is read with a default of false, so the check passes only if the card's intent
        // sets it.
        assertTrue(boost.getBooleanExtra("EXTRA_KEY_FROM_OTHER_MODULE", false));
    }

    @Test
    public void boostStopsTheTickedRunningAppsAndShowsTheMemoryFreed() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CleanPageLauncher.startBoost(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(NormalBoostActivity.class.getName(), intent.getComponent().getClassName());

        NormalBoostActivity activity = Robolectric.buildActivity(NormalBoostActivity.class, intent).setup().get();
        // The list is read only after the boost button becomes enabled.
        BoostDevice.waitFor(() -> activity.findViewById(R.id.boost_button).isEnabled());
        // The system's app and the home screen are left running.
        assertEquals(2, activity.items.size());
        // Index 1 is unticked. Because only the game is stopped, the list must put the game, the
        // larger app at 100 MB, ahead of chat at 50 MB.
        activity.items.get(1).setChecked(false);

        activity.findViewById(R.id.boost_button).performClick();
        BoostDevice.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(Arrays.asList("com.example.game"), BoostDevice.stopped);
        Intent done = shadowOf(activity).getNextStartedActivity();
        // The freed figure is the game's 100 MB in bytes, 104857600, formatted short. The unticked
        // chat app's 50 MB is not counted.
        assertEquals(activity.getString(R.string.normal_boost_freed, Formatter.formatShortFileSize(activity, 100 * 1024 * 1024L)),
                done.getStringExtra("EXTRA_KEY_LABEL_SUBTITLE"));
        assertTrue(activity.isFinishing());
        // A finished boost marks the boost as recent, which in turn blocks the reminder card
        // tested above.
        assertTrue(NormalBoostProvider.isBoostedRecently());
    }
}
