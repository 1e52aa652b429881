/*
 * Runs the Wi-Fi speed test against a local SpeedTestServer on a faked loopback Wi-Fi. A plain
 * activity starts the test page through CleanPageLauncher, and runUntil moves the looper on until
 * the test page starts its done page. The done intent's extras are then checked for the module
 * name, the subtitle and a speed above zero that ends in "/s".
 */
package com.bridazo.test.module.wifi.wifispeedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bridazo.test.R;
import com.bridazo.test.module.wifi.WifiTestNetwork;
import com.drabevik.max.cleaner.booster.support.CleanPageLauncher;
import com.drabevik.max.cleaner.booster.support.SizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import speedtest.server.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestTest {

    @Test
    public void speedTestDownloadsTheConfiguredFileAndShowsTheAverageOnTheDonePage() throws Exception {
        WifiTestNetwork.connect("[WPA2-PSK-CCMP][ESS]");
        // The config's speed test URL is on this machine's port 8089.
        SpeedTestServer server = new SpeedTestServer(8089);
        server.start();
        try {
            // Any activity will do as the caller; its started intent is captured and used to build
            // the test page.
            Activity from = Robolectric.buildActivity(Activity.class).setup().get();
            CleanPageLauncher.startWifiSpeed(from);
            Intent intent = shadowOf(from).getNextStartedActivity();
            WifiSpeedTestActivity test = Robolectric.buildActivity(WifiSpeedTestActivity.class, intent).setup().get();
            // The download runs in real time, so the looper is moved on until the test page hands
            // over to its done page.
            Intent done = WifiTestNetwork.runUntil(() -> shadowOf(test).getNextStartedActivity());

            assertTrue(server.requests.get() > 0);
            assertEquals("SpeedTest", done.getStringExtra("EXTRA_KEY_MODULE_NAME"));
            assertEquals(test.getString(R.string.wifi_speed_test_speed), done.getStringExtra("EXTRA_KEY_LABEL_SUBTITLE"));
            String speed = done.getStringExtra("EXTRA_KEY_LABEL_TITLE");
            assertTrue(speed.endsWith("/s"));
            // The title must not be the text for a speed of zero.
            assertNotEquals(SizeFormatter.formatSpeed(0).getFormattedText(), speed);
            assertTrue(test.isFinishing());
        } finally {
            // Stopping in finally frees port 8089 even when an assertion fails.
            server.stop();
        }
    }
}
