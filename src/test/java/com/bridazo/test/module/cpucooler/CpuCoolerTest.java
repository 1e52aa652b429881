/*
 * Runs the CPU cooler flow on a device simulated by BoostDevice: a temperature file in a temporary
 * folder, installed and running apps, and a shadowed ActivityManager that records which packages
 * are stopped. The main test follows intents from the launcher through the scan, detail, app-list
 * and cool-down screens, parcelling intents between screens, and checks that only the chosen app
 * is stopped. The other tests cover the temperature title bands and the reminder rule. The
 * reminder rule's enable flag is set through BoostDevice.config and set back to true after each
 * test.
 */
package com.bridazo.test.module.cpucooler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.BoostDevice;
import com.drabevik.max.cleaner.booster.support.CleanPageLauncher;
import com.drabevik.max.cleaner.booster.support.CpuContent;
import com.drabevik.max.cleaner.booster.support.CpuContentRule;
import com.drabevik.max.cleaner.booster.support.CpuCoolerSettings;

import org.junit.After;
import org.junit.Rule;
import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostDevice.ShadowMemoryActivityManager.class)
public class CpuCoolerTest {
    @Before
    public void setUp() {
        // BoostDevice is driven through static calls, so it is reset before each test and no apps
        // or stops carry over.
        BoostDevice.reset();
    }

    @Rule
    public TemporaryFolder thermal = new TemporaryFolder();

    @After
    public void tearDown() {
        // Turns the reminder back on after the rule test switches it off.
        BoostDevice.config(true, "Application", "ContentRecommendRule", "Content", "Cpu", "Enable");
    }

    @Test
    public void coolerShowsTheTemperatureAndStopsTheSelectedApps() throws Exception {
        BoostDevice.cpuTemperature(thermal.getRoot(), 45_600);
        BoostDevice.install("com.example.game", false);
        BoostDevice.install("com.example.chat", false);
        // Both apps are running, so both are coolable and both start out selected.
        BoostDevice.run("com.example.game", 401, 100 * 1024);
        BoostDevice.run("com.example.chat", 402, 50 * 1024);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CleanPageLauncher.startCpuCooler(host);
        Activity scan = Robolectric.buildActivity(CpuScanActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Peeking leaves the scan's intent in the queue, so the next line can take it.
        BoostDevice.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);

        CpuDetailActivity detail = Robolectric.buildActivity(CpuDetailActivity.class, shadowOf(scan).getNextStartedActivity()).setup().get();
        assertEquals("46", detail.temperatureSizeView.getText().toString());
        // The detail screen shows the reading as 46, which is in the high band (40 to 49); that
        // band also sets the root background to the high colour.
        assertEquals(detail.getString(R.string.cpu_temperature_high), detail.cpuTemperatureTitle.getText().toString());
        assertEquals(ContextCompat.getColor(detail, R.color.cpu_cooler_high),
                ((ColorDrawable) detail.findViewById(R.id.root_layout).getBackground()).getColor());
        assertEquals(Arrays.asList("com.example.game", "com.example.chat"), detail.selectedApps);

        // The list screen unticks the chat app and hands the selection back (intents cross as parcels).
        detail.findViewById(R.id.to_detail_text).performClick();
        Intent listIntent = shadowOf(detail).getNextStartedActivityForResult().intent;
        CpuDetailListActivity list = Robolectric.buildActivity(CpuDetailListActivity.class, BoostDevice.parceled(listIntent)).setup().get();
        // Unchecking item 1, the chat app, then pressing back hands the remaining selection back
        // as the list's result.
        list.appSelectionModel.getItems().get(1).setChecked(false);
        list.onBackPressed();
        // The result is delivered by hand against the original request intent, and it is parcelled
        // too, like the request.
        shadowOf(detail).receiveResult(listIntent, shadowOf(list).getResultCode(), BoostDevice.parceled(shadowOf(list).getResultIntent()));
        assertEquals(Arrays.asList("com.example.game"), detail.selectedApps);

        detail.bottomButton.performClick();
        CpuCoolDownActivity coolDown = Robolectric.buildActivity(CpuCoolDownActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // Started activities are the app's, not this screen's alone: an install's reminder may come first.
        Intent[] done = new Intent[1];
        BoostDevice.waitFor(() -> {
            Intent next = shadowOf(coolDown).getNextStartedActivity();
            // Other started activities are skipped until one carries the CpuCooler module name.
            if (next != null && "CpuCooler".equals(next.getStringExtra("EXTRA_KEY_MODULE_NAME"))) {
                done[0] = next;
            }
            return done[0] != null;
        });
        assertEquals(Arrays.asList("com.example.game"), BoostDevice.stopped);
        assertFalse(CpuContentProvider.isCoolDownPending());
        assertEquals(coolDown.getResources().getQuantityString(R.plurals.cpu_cooled_apps, 1, 1),
                done[0].getStringExtra("EXTRA_KEY_LABEL_SUBTITLE"));
        // One app remains coolable after the stop.
        assertEquals(1, CpuCoolerManager.getInstance().getCoolableApps().size());
    }

    @Test
    public void temperatureBandsSplitAtFortyAndFifty() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // Worked bands: 39 is normal, 40 and 49 are high, and 50 is overheated.
        assertEquals(context.getString(R.string.cpu_temperature_normal), CpuCoolerSettings.getTemperatureTitle(context, 39));
        assertEquals(context.getString(R.string.cpu_temperature_high), CpuCoolerSettings.getTemperatureTitle(context, 40));
        assertEquals(context.getString(R.string.cpu_temperature_high), CpuCoolerSettings.getTemperatureTitle(context, 49));
        assertEquals(context.getString(R.string.cpu_temperature_overheated), CpuCoolerSettings.getTemperatureTitle(context, 50));
    }

    @Test
    public void cpuReminderNeedsTheAlarmTemperatureAndSixHoursSinceItLastShowed() throws Exception {
        CpuContentRule rule = new CpuContentRule();
        BoostDevice.cpuTemperature(thermal.getRoot(), 45_000);
        // With the flag off, the rule is invalid even at a reading that is otherwise valid.
        BoostDevice.config(false, "Application", "ContentRecommendRule", "Content", "Cpu", "Enable");
        assertFalse(rule.isValid());
        BoostDevice.config(true, "Application", "ContentRecommendRule", "Content", "Cpu", "Enable");
        // 39_900 fails and 40_000 passes, so the alarm starts exactly at 40_000.
        BoostDevice.cpuTemperature(thermal.getRoot(), 39_900);
        assertFalse(rule.isValid());
        BoostDevice.cpuTemperature(thermal.getRoot(), 40_000);
        assertTrue(rule.isValid());
        assertTrue(rule.createAppLockItem() instanceof CpuContent);
        // Once an item has been created, the rule is invalid again at the same temperature,
        // matching the six-hour gap named in the test.
        assertFalse(rule.isValid());
    }
}
