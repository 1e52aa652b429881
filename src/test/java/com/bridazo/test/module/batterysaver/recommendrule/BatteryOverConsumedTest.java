/*
 * Tests the battery over-consumption content on the BoostDevice fake, with three installed apps
 * that each have 90 units of use. Unplugging the charger posts a notification whose tap opens
 * MainActivity at the battery saver. checkBatteryLevelChangedContent decides from the new and the
 * previous level whether a level change should offer it. setUp puts a fresh
 * BatteryExternalContentScanHelper into its holder before each test, and any remote-config values
 * changed through TestConfig are restored afterwards.
 */
package com.bridazo.test.module.batterysaver.recommendrule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.memoryboost.BoostDevice;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.drabevik.max.cleaner.booster.support.TestConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

/** The battery over-use notification: offered on the battery's moments while apps drain it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostDevice.ShadowMemoryActivityManager.class)
public class BatteryOverConsumedTest {
    /**
     * Overrides remote-config values during a test; restore puts them back, both in the middle of
     * a test and in tearDown.
     */
    private final TestConfig config = new TestConfig();

    @After
    public void tearDown() {
        config.restore();
    }

    @Before
    public void setUp() {
        BoostDevice.reset();
        BatteryExternalContentScanHelper.InstanceHolder.instance = new BatteryExternalContentScanHelper();
        for (String app : new String[]{"com.example.game", "com.example.chat", "com.example.video"}) {
            BoostDevice.install(app, false);
            // Three draining apps meet the default trigger number, while raising it to 4 in the
            // level test makes the check fail.
            BoostDevice.used(app, 90);
        }
    }

    private static void battery(int level) {
        BoostDevice.context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Runs the receivers for the broadcast, so the new level is in place before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean levelChangeValid(int level, int lastLevel) {
        AtomicReference<Boolean> result = new AtomicReference<>();
        // The check reports through a callback that may fire later, so the result is held in a
        // reference and polled until it is set.
        new BatteryOverConsumedExternalContent().checkBatteryLevelChangedContent(level, lastLevel, result::set);
        BoostDevice.waitFor(() -> result.get() != null);
        return result.get();
    }

    private static Notification notification() {
        NotificationManager manager = (NotificationManager) BoostDevice.context().getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up the notification by the id under which the content posts it.
        return shadowOf(manager).getNotification(803023);
    }

    @Test
    public void unpluggingWhileAppsDrainTheBatteryNotifiesAndOpensTheSaver() {
        BoostDevice.context().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        BoostDevice.waitFor(() -> notification() != null);
        Intent open = shadowOf(notification().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("EXTRA_VALUE_BATTERY_SAVE", open.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO"));

        // Six hours apart.
        ((NotificationManager) BoostDevice.context().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        // A second unplug straight after the first, with the earlier notification cleared, posts
        // nothing because it falls inside that interval.
        BoostDevice.context().sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(notification());
    }

    @Test
    public void batteryLevelOffersOnlyPassingTwentyOrFiftyAndTheLowBatteryTitleOnlyAtTwentyOrLess() {
        battery(50);
        // A change counts only when the level is 20 or 50 and the last level is exactly one below
        // it: (20, 18) skips a step, and (51, 50) reaches neither mark.
        assertTrue(levelChangeValid(20, 19));
        assertTrue(levelChangeValid(50, 49));
        assertFalse(levelChangeValid(20, 18));
        assertFalse(levelChangeValid(51, 50));
        // Fewer draining apps than the trigger number.
        config.set(4, "Application", "ContentRecommendRule", "ExternalContent", "Battery", "ConsumingBattery", "TriggerNumber");
        assertFalse(levelChangeValid(20, 19));
        config.restore();

        // The over-use title was shown and not clicked: the low-battery title is next.
        PreferenceStore.getInstance(BoostDevice.context(), "optimizer_battery_over_consumed_external_content")
                .putInt("PREF_KEY_BATTERY_OVER_CONSUMED_LAST_DISPLAY_STATE", 1);
        BatteryExternalContentScanHelper.InstanceHolder.instance = new BatteryExternalContentScanHelper();
        // At 50% the low-battery title cannot be used, so the change is refused; once the sticky
        // level drops to 20, the same kind of change is offered.
        assertFalse(levelChangeValid(50, 49));
        battery(20);
        assertTrue(levelChangeValid(20, 19));
    }
}
