/*
 * Tests the battery saver on a fake device from BoostDevice, whose shadow activity manager records
 * which packages get stopped. The first test checks when BatteryTooLowPromo is valid, which
 * depends on the remote-config switch, the level in the sticky ACTION_BATTERY_CHANGED broadcast,
 * and the cool-down after the last clean; it also checks that the promo's alert card opens the
 * scan. The second test runs the whole flow, from CleanPageLauncher through
 * BatterySaverScanActivity to BatterySaverNormalCleanActivity, and checks which apps are stopped
 * and how many minutes are reported saved.
 */
package com.bridazo.test.module.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.BoostDevice;
import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.cleaner.booster.support.AlertCardBuilder;
import com.drabevik.max.cleaner.booster.support.BatteryTooLowPromo;
import com.drabevik.max.cleaner.booster.support.CleanPageLauncher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostDevice.ShadowMemoryActivityManager.class)
public class BatterySaverTest {
    @Before
    public void setUp() {
        // BoostDevice is used through static calls and its stopped list, so it is reset before
        // each test.
        BoostDevice.reset();
    }


    @After
    public void tearDown() {
        // Puts the BatteryTooLow enable flag back to true, because the first test turns it off.
        BoostDevice.config(true, "Application", "ContentRecommendRule", "Content", "BatteryTooLow", "Enable");
    }

    private void battery(int level) {
        // Sent sticky, so later reads of the battery level see the last value; a scale of 100
        // makes the level a percentage.
        BoostDevice.context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    @Test
    public void lowBatteryPromoShowsAtTwentyFivePercentOrLessWhenTheSaverCanRun() {
        BatteryTooLowPromo promo = new BatteryTooLowPromo();
        battery(20);
        BoostDevice.config(false, "Application", "ContentRecommendRule", "Content", "BatteryTooLow", "Enable");
        // With the promo turned off in config, even a 20% battery does not make it valid.
        assertFalse(promo.isValid());
        BoostDevice.config(true, "Application", "ContentRecommendRule", "Content", "BatteryTooLow", "Enable");
        // 26% is one above the threshold and fails, while 25% passes.
        battery(26);
        assertFalse(promo.isValid());
        battery(25);
        assertTrue(promo.isValid());
        BatterySaverContentProvider.setLastCleanTime(System.currentTimeMillis());
        // A clean just now puts the promo in cool-down. Moving the last clean back by exactly
        // COOL_DOWN_MILLIS lets it show on MainIdle again.
        assertFalse(promo.isValid());
        BatterySaverContentProvider.setLastCleanTime(System.currentTimeMillis() - BatterySaverManager.COOL_DOWN_MILLIS);
        assertTrue(promo.shouldShow("MainIdle"));

        HSAppCompatActivity main = Robolectric.buildActivity(HSAppCompatActivity.class).setup().get();
        promo.showOnMainIdle(main);
        // Once the promo has been shown, it is no longer valid.
        assertFalse(promo.isValid());
        ((AlertCardBuilder) main.dialog).findViewById(R.id.alert_card_action).performClick();
        assertEquals(BatterySaverScanActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void saverStopsTheDrainingAppsAndAddsUpTheMinutesSaved() throws Exception {
        BoostDevice.install("com.example.game", false);
        BoostDevice.install("com.example.chat", false);
        BoostDevice.installHome("com.example.home");
        BoostDevice.used("com.example.game", 300);
        BoostDevice.used("com.example.chat", 60);
        BoostDevice.used("com.example.home", 120);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CleanPageLauncher.startBatteryBoost(host);
        Activity scan = Robolectric.buildActivity(BatterySaverScanActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // The scan starts the next screen asynchronously, so the test polls until one is queued.
        BoostDevice.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        Intent clean = shadowOf(scan).getNextStartedActivity();
        assertEquals(BatterySaverNormalCleanActivity.class.getName(), clean.getComponent().getClassName());
        // The home screen is on the ignore list; the game saves the most and comes first.
        assertEquals("com.example.game", BatterySaverManager.getInstance().getAppUsageInfoList().get(0).getPackageName());

        BatterySaverNormalCleanActivity activity = Robolectric.buildActivity(BatterySaverNormalCleanActivity.class, clean).setup().get();
        // Polls up to 200 times, each round advancing the looper by 100 ms and sleeping 5 ms,
        // until the clean screen finishes itself.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue(activity.isFinishing());
        // Only the two ordinary installed apps are stopped; the home app is left running.
        assertEquals(new HashSet<>(Arrays.asList("com.example.game", "com.example.chat")), new HashSet<>(BoostDevice.stopped));
        // A tenth of each app's foreground minutes: 30 + 6.
        assertEquals(36, activity.totalSaveMinutes);
        // The saved total is stored in the content provider and formatted as minutes with an "m"
        // suffix.
        assertEquals("36m", BatterySaverContentProvider.getSavedTimeText());
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.battery_consumption_slowing_down), done.getStringExtra("EXTRA_KEY_LABEL_SUBTITLE"));
        assertEquals("BatterySaver", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
    }
}
