/*
 * Tests the Wi-Fi speed monitor in two parts. The setting row switches AlertPolicy's flag, and the
 * alert page shows the SSID and a speed worked out from Robolectric's TrafficStats counters. Faked
 * Wi-Fi network-state broadcasts then open the alert through the user-present machinery. The alert
 * opens on a new connection when the user is present, waits for the user's return when only the
 * screen is on, and stays closed once the monitor is off.
 */
package com.bridazo.test.module.wifi.wifispeedmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.bridazo.test.R;
import com.bridazo.test.module.userpresent.UserPresentMonitor;
import com.bridazo.test.module.wifi.WifiTestNetwork;
import com.drabevik.max.cleaner.booster.support.AlertPolicy;
import com.drabevik.max.cleaner.booster.support.SizeFormatter;
import com.drabevik.max.cleaner.booster.support.UserPresentPlacement;
import com.drabevik.max.cleaner.booster.support.WiFiSpeedMonitorAlertRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class SpeedMonitorTest {

    @Test
    public void settingRowTogglesTheMonitorAndTheAlertShowsTheSampledSpeed() throws Exception {
        WiFiSpeedMonitorSettingActivity setting = Robolectric.buildActivity(WiFiSpeedMonitorSettingActivity.class).setup().get();
        SwitchCompat settingSwitch = setting.findViewById(R.id.switch_setting_wifi_speed_monitor);
        // The monitor is on by default, so a fresh setting page shows the switch checked.
        assertTrue(settingSwitch.isChecked());
        // A click on the whole row flips both the switch and the stored policy; the second click
        // turns it back on so the later steps run with the monitor on.
        setting.findViewById(R.id.relative_layout_setting_wifi_speed_monitor).performClick();
        assertFalse(settingSwitch.isChecked());
        assertFalse(AlertPolicy.isWifiSpeedMonitorEnabled());
        setting.findViewById(R.id.relative_layout_setting_wifi_speed_monitor).performClick();
        assertTrue(AlertPolicy.isWifiSpeedMonitorEnabled());

        WifiTestNetwork.connect("[WPA2-PSK-CCMP][ESS]");
        // The baseline counters are 1000 bytes received in all and none on mobile.
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setMobileRxBytes(0);
        WiFiSpeedMonitorAlertActivity alert = Robolectric.buildActivity(WiFiSpeedMonitorAlertActivity.class).setup().get();
        TextView speed = alert.findViewById(R.id.wifi_monitor_speed);
        assertEquals(WifiTestNetwork.SSID, ((TextView) alert.findViewById(R.id.wifi_monitor_name)).getText().toString());
        // none is the text for a speed of 0, which the page shows before any sample.
        String none = SizeFormatter.formatSpeed(0).getFormattedText();
        assertEquals(none, speed.getText().toString());
        // The sampler takes its baseline at once, then a sample a second: bytes received since
        // then show as a speed.
        int[] received = {1000};
        WifiTestNetwork.runUntil(() -> {
            ShadowTrafficStats.setTotalRxBytes(received[0] += 64 * 1024);
            // Returning null keeps runUntil polling while the text still shows the zero speed.
            return none.equals(speed.getText().toString()) ? null : speed;
        });
        assertTrue(speed.getText().toString().endsWith("KB/s"));
    }

    @Test
    public void joiningAWifiNetworkOpensTheAlertWithTheMonitorOnOnceTheUserIsBack() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing both singletons and making the placement again gives this test a fresh pair;
        // notifyUserPresent then marks the user as present.
        UserPresentMonitor.instance = null;
        UserPresentPlacement.instance = null;
        UserPresentPlacement.getInstance();
        UserPresentMonitor.getInstance().notifyUserPresent();
        // The monitor is on with no setting written.
        wifi(app, true);
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(WiFiSpeedMonitorAlertActivity.class.getName(), alert.getComponent().getClassName());
        // The alert is started from the application, not from an activity, which Android allows
        // only with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((alert.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Only a new connection asks the rule.
        wifi(app, true);
        assertNull(shadowOf(app).getNextStartedActivity());
        // Only the app's own checks show it.
        assertFalse(new WiFiSpeedMonitorAlertRule().canShow(false));

        // With the screen on but the user not back, the alert waits for the user's return.
        UserPresentMonitor.getInstance().notifyScreenOnState();
        // A disconnect and then a connect make a new connection, so the rule is asked again.
        wifi(app, false);
        wifi(app, true);
        assertNull(shadowOf(app).getNextStartedActivity());
        UserPresentMonitor.getInstance().notifyUserPresent();
        // The alert that was held back is started only when the looper runs the work that the
        // user's return posted.
        shadowOf(Looper.getMainLooper()).idle();
        alert = shadowOf(app).getNextStartedActivity();
        assertEquals(WiFiSpeedMonitorAlertActivity.class.getName(), alert.getComponent().getClassName());

        // Turned off, the monitor shows nothing.
        AlertPolicy.setWifiSpeedMonitorEnabled(false);
        // Even a new connection opens nothing once the monitor is off.
        wifi(app, false);
        wifi(app, true);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Broadcasts a Wi-Fi NetworkInfo in the given state, with no detailed state, then idles the
     * main looper so the receivers have run before the test looks at the started activities.
     */
    private static void wifi(Application app, boolean connected) {
        Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
