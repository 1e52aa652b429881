/*
 * Drives the smart locker with screen broadcasts under Robolectric. setUp gives each test fresh
 * user-present singletons and a sticky battery level of 80. It also sends a Wi-Fi alert while the
 * screen is off, so the alert is held back. In the first test the locker switch is on, so
 * screen-on starts SmartLockerActivity, and its Unlock button lets the held alert through. In the
 * second the switch is left as it is, so screen-on starts the alert directly. Both tests wait for
 * that held alert, so they need setUp to run first.
 */
package com.bridazo.test.module.smartlocker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.junkclean.JunkCleanTest;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.userpresent.UserPresentMonitor;
import com.bridazo.test.module.wifi.wifispeedmonitor.WiFiSpeedMonitorAlertActivity;
import com.drabevik.max.cleaner.booster.support.UserPresentPlacement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The smart locker's screen from the app's start, and the unlock reminders behind it. */
@RunWith(RobolectricTestRunner.class)
public class SmartLockerTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The app's start made them for an earlier test's application; each test gets its own.
        UserPresentMonitor.instance = null;
        UserPresentPlacement.instance = null;
        // Built here, after both resets, so the placement that hears the broadcasts below is one
        // made for this test's application.
        UserPresentPlacement.getInstance();
        // Sticky, so the locker can read level 80 whenever it asks for the battery state; the
        // "Battery 80%" expected later comes from here.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        // The user leaves the phone; it joins a Wi-Fi network meanwhile, so the speed monitor's
        // alert waits for the user's return.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The Wi-Fi broadcast is sent only once the monitor counts the user as away, so the alert
        // it triggers is the one held for the user's return.
        JunkCleanTest.waitFor(() -> !UserPresentMonitor.getInstance().isUserPresented());
        Intent wifi = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifi.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(wifi);
        // Runs the main looper's queued work, so any activity the Wi-Fi broadcast would start has
        // started before the check below.
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing has started yet, so the alert is held; both tests later see it released.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void screenOnShowsTheLockerWhoseUnlockShowsTheReminderThatWaited() throws Exception {
        SettingProvider.setSmartLockerSwitch(app, true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        JunkCleanTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(SmartLockerActivity.class.getName(), page.getComponent().getClassName());

        SmartLockerActivity locker = Robolectric.buildActivity(SmartLockerActivity.class, page).setup().get();
        // The pattern takes one or two hour digits, a colon and two minute digits, then anything,
        // so both 9:05 and 21:05 PM pass.
        assertTrue(((TextView) locker.findViewById(R.id.smart_locker_time)).getText().toString().matches("\\d{1,2}:\\d\\d.*"));
        assertEquals("Battery 80%", ((TextView) locker.findViewById(R.id.smart_locker_battery)).getText().toString());

        // The keyguard is down (as the host starts), so Unlock reports the user present.
        locker.findViewById(R.id.smart_locker_unlock).performClick();
        // Unlock finishes the locker first; the next activity started after that is the held
        // alert.
        assertTrue(locker.isFinishing());
        JunkCleanTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(WiFiSpeedMonitorAlertActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withTheSwitchOffScreenOnShowsNoPageAndReportsTheUserPresent() throws Exception {
        // The switch is not set in this test, so screen-on skips the locker and the user counts as
        // present at once.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        JunkCleanTest.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(WiFiSpeedMonitorAlertActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Only one activity starts: no locker page follows the alert.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
