package com.bridazo.test.module.wifi.wifispeedmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class SpeedMonitorTest {

    @Test
    public void settingRowTogglesTheMonitorAndTheAlertShowsTheSampledSpeed() throws Exception {
        WiFiSpeedMonitorSettingActivity setting = Robolectric.buildActivity(WiFiSpeedMonitorSettingActivity.class).setup().get();
        SwitchCompat settingSwitch = setting.findViewById(R.id.switch_setting_wifi_speed_monitor);
        assertFalse(settingSwitch.isChecked());
        setting.findViewById(R.id.relative_layout_setting_wifi_speed_monitor).performClick();
        assertTrue(settingSwitch.isChecked());
        assertTrue(AlertPolicy.isWifiSpeedMonitorEnabled());
        setting.findViewById(R.id.relative_layout_setting_wifi_speed_monitor).performClick();
        assertFalse(AlertPolicy.isWifiSpeedMonitorEnabled());

        WifiTestNetwork.connect("[WPA2-PSK-CCMP][ESS]");
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setMobileRxBytes(0);
        WiFiSpeedMonitorAlertActivity alert = Robolectric.buildActivity(WiFiSpeedMonitorAlertActivity.class).setup().get();
        TextView speed = alert.findViewById(R.id.wifi_monitor_speed);
        assertEquals(WifiTestNetwork.SSID, ((TextView) alert.findViewById(R.id.wifi_monitor_name)).getText().toString());
        String none = SizeFormatter.formatSpeed(0).getFormattedText();
        assertEquals(none, speed.getText().toString());
        // The sampler takes its baseline at once, then a sample a second: bytes received since
        // then show as a speed.
        int[] received = {1000};
        WifiTestNetwork.runUntil(() -> {
            ShadowTrafficStats.setTotalRxBytes(received[0] += 64 * 1024);
            return none.equals(speed.getText().toString()) ? null : speed;
        });
        assertTrue(speed.getText().toString().endsWith("KB/s"));
    }

    @Test
    public void alertShowsForTheAppsOwnChecksWithTheMonitorOnOnceTheUserIsBack() {
        Application app = RuntimeEnvironment.getApplication();
        UserPresentMonitor.instance = null;
        UserPresentPlacement.instance = null;
        UserPresentPlacement.getInstance();
        WiFiSpeedMonitorAlertRule rule = new WiFiSpeedMonitorAlertRule();
        boolean[] canShow = new boolean[1];
        AlertPolicy.setWifiSpeedMonitorEnabled(true);
        UserPresentMonitor.getInstance().notifyUserPresent();
        shadowOf(Looper.getMainLooper()).idle();
        rule.check(result -> canShow[0] = result, true);
        assertTrue(canShow[0]);
        rule.check(result -> canShow[0] = result, false);
        assertFalse(canShow[0]);
        AlertPolicy.setWifiSpeedMonitorEnabled(false);
        assertFalse(rule.canShow(true));

        // With the screen on but the user not back, the alert waits for the user's return.
        AlertPolicy.setWifiSpeedMonitorEnabled(true);
        UserPresentMonitor.getInstance().notifyScreenOnState();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rule.canShow(true));
        assertNull(shadowOf(app).getNextStartedActivity());
        UserPresentMonitor.getInstance().notifyUserPresent();
        shadowOf(Looper.getMainLooper()).idle();
        Intent alert = shadowOf(app).getNextStartedActivity();
        assertEquals(WiFiSpeedMonitorAlertActivity.class.getName(), alert.getComponent().getClassName());
        assertTrue((alert.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
