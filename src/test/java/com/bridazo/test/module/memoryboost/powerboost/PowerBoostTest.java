/*
 * Tests power boost, which stops apps through the accessibility service. scanWithAccessibility
 * enables that service and the overlay permission, starts the scan from a host activity, and waits
 * until the scan starts its next screen. The first test follows on to PowerBoostDetailsActivity
 * and boosts, checking the stop order, the emptied memory list, the done page and the broadcast
 * percent. The second checks that a relaunch delivered through onNewIntent starts the boost. The
 * third feeds session broadcasts to PowerBoostBroadcastReceiver to check when a pending boost is
 * kept or cleared.
 */
package com.bridazo.test.module.memoryboost.powerboost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.BoostDevice;
import com.drabevik.max.cleaner.booster.support.CleanPageLauncher;
import com.drabevik.max.cleaner.booster.support.MemoryBoostManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostDevice.ShadowMemoryActivityManager.class)
public class PowerBoostTest {
    @Before
    public void setUp() {
        BoostDevice.reset();
    }


    /** Grants accessibility and the overlay, starts power boost and waits for its scan to hand on. */
    private static Activity scanWithAccessibility() {
        Context context = RuntimeEnvironment.getApplication();
        // Two secure settings are set: the accessibility switch, and the enabled-services list
        // naming the service component in package/class form.
        Settings.Secure.putInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                "com.bridazo.test/com.ihs.device.accessibility.service.HSAccessibilityService");
        ShadowSettings.setCanDrawOverlays(true);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CleanPageLauncher.startPowerBoost(host);
        Activity scan = Robolectric.buildActivity(PowerBoostScanActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        // Returns once the scan has started its next activity; callers take that intent back with
        // getNextStartedActivity.
        BoostDevice.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        return scan;
    }

    @Test
    public void boostStopsTheTickedAppsThroughAccessibilityAndOpensTheDonePage() {
        BoostDevice.install("com.example.game", false);
        BoostDevice.install("com.example.chat", false);
        // The game holds 200 MB and chat 100 MB, with 75% of memory in use.
        BoostDevice.run("com.example.game", 301, 200 * 1024);
        BoostDevice.run("com.example.chat", 302, 100 * 1024);
        BoostDevice.setMemory(4_000_000_000L, 1_000_000_000L);
        Activity scan = scanWithAccessibility();
        Intent details = shadowOf(scan).getNextStartedActivity();
        assertEquals(PowerBoostDetailsActivity.class.getName(), details.getComponent().getClassName());

        PowerBoostDetailsActivity activity = Robolectric.buildActivity(PowerBoostDetailsActivity.class, details).setup().get();
        // Both running apps are listed, so the count shows 2.
        assertEquals("2", activity.appCountView.getText().toString());
        activity.boostButton.performClick();
        BoostDevice.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The largest app is listed, and so stopped, first.
        assertEquals(Arrays.asList("com.example.game", "com.example.chat"), BoostDevice.stopped);
        assertTrue(MemoryBoostManager.getInstance().getAppMemoryList().isEmpty());
        Intent done = shadowOf(activity).getNextStartedActivity();
        // The subtitle is the auto_starting_apps_close string formatted with the number of stopped
        // apps, 2.
        assertEquals(activity.getString(R.string.auto_starting_apps_close, 2), done.getStringExtra("EXTRA_KEY_LABEL_SUBTITLE"));
        // A finished boost leaves the pending flag set; the session test below covers when it
        // clears.
        assertTrue(PowerBoostProvider.isBoostPending());
        // 75% was in use; the shown percent stays 1 to 4 below the 70% limit.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The boost-done broadcast is expected to be the last one sent, so it is read from the end
        // of the list.
        Intent boostDone = broadcasts.get(broadcasts.size() - 1);
        assertEquals("notification_toggle.ACTION_BOOST_DONE", boostDone.getAction());
        // The default of 0 makes a missing extra fail the range check.
        int percent = boostDone.getIntExtra("EXTRA_BOOST_SCAN_PERCENT", 0);
        assertTrue(percent >= 66 && percent <= 69);
    }

    @Test
    public void theRelaunchAfterAPermissionGrantStartsTheBoost() {
        BoostDevice.install("com.example.game", false);
        BoostDevice.run("com.example.game", 301, 200 * 1024);
        BoostDevice.setMemory(4_000_000_000L, 1_000_000_000L);
        Activity scan = scanWithAccessibility();
        ActivityController<PowerBoostDetailsActivity> controller =
                Robolectric.buildActivity(PowerBoostDetailsActivity.class, shadowOf(scan).getNextStartedActivity()).setup();

        // The permission prompt's grant relaunches the screen; that intent reaches onNewIntent.
        controller.get().relaunchSelf();
        // The intent relaunchSelf started is delivered to the same instance, so the boost has to
        // start from onNewIntent rather than from onCreate.
        controller.newIntent(shadowOf(controller.get()).getNextStartedActivity());
        BoostDevice.waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        assertEquals(Arrays.asList("com.example.game"), BoostDevice.stopped);
    }

    /**
     * Calls onReceive on a new receiver directly, with the session id as an extra; the receiver is
     * never registered.
     */
    private void session(String action, int id) {
        Context context = RuntimeEnvironment.getApplication();
        new PowerBoostBroadcastReceiver().onReceive(context,
                new Intent(action).putExtra("hs.app.session.SESSION_ID", id));
    }

    @Test
    public void sessionsKeepTheBoostPendingOnlyWithinTheInterval() {
        // A boost finished just now with a session pending: a session start inside the interval
        // keeps the boost pending.
        PowerBoostProvider.setBoostCompletedTime(System.currentTimeMillis());
        PowerBoostProvider.setSessionPending(true);
        session("hs.app.session.SESSION_START", 101);
        assertTrue(PowerBoostProvider.isBoostPending());
        assertFalse(PowerBoostProvider.isSessionActive());

        // The same session id again changes nothing; an older boost lets the next session clear it.
        PowerBoostProvider.setBoostCompletedTime(System.currentTimeMillis() - MemoryBoostManager.INTERVAL_MILLIS - 1);
        session("hs.app.session.SESSION_START", 101);
        assertTrue(PowerBoostProvider.isBoostPending());
        // Id 102 is the first new session after the interval, so it clears the pending flag.
        session("hs.app.session.SESSION_START", 102);
        assertFalse(PowerBoostProvider.isBoostPending());

        // The pending flag is set again by hand to show that a session end clears it too.
        PowerBoostProvider.setBoostPending(true);
        session("hs.app.session.SESSION_END", 102);
        assertFalse(PowerBoostProvider.isBoostPending());
    }
}
