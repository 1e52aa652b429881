package com.bridazo.test.module.batterysaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.BoostDevice;
import com.drabevik.max.cleaner.booster.support.CleanPageLauncher;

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

    @Test
    public void saverStopsTheDrainingAppsAndAddsUpTheMinutesSaved() throws Exception {
        BoostDevice.reset();
        BoostDevice.install("com.example.game", false);
        BoostDevice.install("com.example.chat", false);
        BoostDevice.installHome("com.example.home");
        BoostDevice.used("com.example.game", 300);
        BoostDevice.used("com.example.chat", 60);
        BoostDevice.used("com.example.home", 120);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CleanPageLauncher.startBatteryBoost(host);
        Activity scan = Robolectric.buildActivity(BatterySaverScanActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        BoostDevice.idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent clean = shadowOf(scan).getNextStartedActivity();
        assertEquals(BatterySaverNormalCleanActivity.class.getName(), clean.getComponent().getClassName());
        // The home screen is on the ignore list; the game saves the most and comes first.
        assertEquals("com.example.game", BatterySaverManager.getInstance().getAppUsageInfoList().get(0).getPackageName());

        BatterySaverNormalCleanActivity activity = Robolectric.buildActivity(BatterySaverNormalCleanActivity.class, clean).setup().get();
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        assertTrue(activity.isFinishing());
        assertEquals(new HashSet<>(Arrays.asList("com.example.game", "com.example.chat")), new HashSet<>(BoostDevice.stopped));
        // A tenth of each app's foreground minutes: 30 + 6.
        assertEquals(36, activity.totalSaveMinutes);
        assertEquals("36m", BatterySaverContentProvider.getSavedTimeText());
        Intent done = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getString(R.string.battery_consumption_slowing_down), done.getStringExtra("EXTRA_KEY_LABEL_SUBTITLE"));
        assertEquals("BatterySaver", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
    }
}
