/*
 * Drives the Wi-Fi safety check from start to finish on a faked loopback Wi-Fi, with a local
 * SpeedTestServer answering the speed downloads. The first test follows the started intents from
 * the home page through the scan page to the result page, then checks the findings held by the
 * WifiSafeManager singleton and how the pages show them. The second test calls createWifiState
 * directly while it changes the location permission, the manager's security and its scan time,
 * then drops the connection. Both tests share the manager singleton, so the second sets its
 * lastScanTime to 0 before it starts, and a scan time left by the first test does not count.
 */
package com.bridazo.test.module.wifi.wifisafe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.R;
import com.bridazo.test.module.wifi.WifiTestNetwork;
import com.bridazo.test.module.wifi.wifisafe.devicescan.DeviceInfo;
import com.drabevik.max.cleaner.booster.support.WifiSafeManager;
import com.drabevik.max.cleaner.booster.support.WifiSafeState;
import com.drabevik.max.cleaner.booster.support.WifiSafeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import speedtest.server.SpeedTestServer;

@RunWith(RobolectricTestRunner.class)
public class WifiSafetyCheckTest {

    @Test
    public void checkOfAnOpenNetworkRunsEveryStepAndShowsItUnsafe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The capabilities "[ESS]" carry no security flag, so the network counts as open; this is
        // what later makes openNetwork true and the result unsafe.
        WifiTestNetwork.connect("[ESS]");
        // The config's speed test URL is on this machine's port 8089.
        SpeedTestServer server = new SpeedTestServer(8089);
        server.start();
        try {
            // Robolectric only records the started intent and does not launch the page, so each
            // page here is built by hand from the intent that was captured.
            WifiSafeUtils.startWifiSafe(app);
            Intent homeIntent = shadowOf(app).getNextStartedActivity();
            WifiSafeHomeActivity home = Robolectric.buildActivity(WifiSafeHomeActivity.class, homeIntent).setup().get();
            // Before any scan the home page is in SafeState and has no scan result to show.
            assertTrue(home.wifiState instanceof WifiSafeState.SafeState);
            assertFalse(home.wifiState.hasScanResult());

            home.actionButton.performClick();
            Intent scanIntent = shadowOf(home).getNextStartedActivity();
            assertEquals(WifiSafeScanActivity.class.getName(), scanIntent.getComponent().getClassName());
            WifiSafeScanActivity scan = Robolectric.buildActivity(WifiSafeScanActivity.class, scanIntent).setup().get();
            // runUntil moves the main looper on while the device scan and the downloads run in
            // real time, until the scan page starts its next page; it fails the test after 400
            // tries.
            Intent resultIntent = WifiTestNetwork.runUntil(() -> shadowOf(scan).getNextStartedActivity());

            WifiSafeManager manager = WifiSafeManager.getInstance();
            assertEquals(WifiSafeResultActivity.class.getName(), resultIntent.getComponent().getClassName());
            // By then the scan page has finished itself and its device adapter reports the scan as
            // complete.
            assertTrue(scan.isFinishing());
            assertTrue(scan.deviceAdapter.isScanComplete());
            // The /29 around 127.0.0.5 holds 127.0.0.1 to 127.0.0.6, all on this machine.
            assertEquals(6, manager.getDevices().size());
            int self = 0;
            for (DeviceInfo device : manager.getDevices()) {
                assertTrue(device.ipAddress.startsWith("127.0.0."));
                // Exactly one of the six addresses must be marked as this device.
                self += device.isSelf ? 1 : 0;
            }
            assertEquals(1, self);
            // The request count shows that the speed measurement reached the local server and did
            // not come from some other source.
            assertTrue(server.requests.get() > 0);
            assertTrue(manager.getSpeed() > 0);
            // The ping host doesn't answer here, so the latency is the fallback.
            assertEquals(60, manager.getLatency());
            assertTrue(manager.openNetwork);
            assertFalse(manager.isSafe());

            WifiSafeResultActivity result = Robolectric.buildActivity(WifiSafeResultActivity.class, resultIntent).setup().get();
            assertEquals(app.getString(R.string.wifisafe_result_title_unsafe), ((TextView) result.findViewById(R.id.title_view)).getText().toString());
            assertEquals(4, ((LinearLayout) result.findViewById(R.id.content_container)).getChildCount());

            // A home page built again from the same intent now reads the finished scan, so it is
            // unsafe and its safety row names the open-network risk.
            WifiSafeHomeActivity again = Robolectric.buildActivity(WifiSafeHomeActivity.class, homeIntent).setup().get();
            assertTrue(again.wifiState instanceof WifiSafeState.UnsafeState);
            assertEquals(app.getString(R.string.wifisafe_risk_open), ((TextView) again.safeItemView.findViewById(R.id.detail_item_subtitle)).getText().toString());
        } finally {
            // Stopping in finally frees port 8089 even when an assertion fails, so a later test
            // can start its own server there.
            server.stop();
        }
    }

    @Test
    public void homeStatesFollowConnectionPermissionAndScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiSafeManager manager = WifiSafeManager.getInstance();
        // The manager is a singleton, so a scan time left by the first test would otherwise make
        // the findings count from the start.
        manager.lastScanTime = 0;
        WifiTestNetwork.connect("[WPA2-PSK-CCMP][ESS]");
        // connect granted both location permissions; denying fine location alone is enough to get
        // NeedLocationState while connected.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        WifiSafeHomeActivity home = Robolectric.buildActivity(WifiSafeHomeActivity.class).setup().get();
        // createWifiState works the state out again from the current conditions, so the same page
        // can be asked again after each change.
        assertTrue(home.createWifiState() instanceof WifiSafeState.NeedLocationState);

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertTrue(home.createWifiState() instanceof WifiSafeState.SafeState);
        manager.setSecurity("[WEP][ESS]", false, true);
        // Findings count only once a scan of this network has finished.
        assertTrue(home.createWifiState() instanceof WifiSafeState.SafeState);
        // A scan time of now makes the WEP finding count, which turns the state unsafe.
        manager.setLastScanTime(System.currentTimeMillis());
        assertTrue(home.createWifiState() instanceof WifiSafeState.UnsafeState);
        // Back on WPA2 the state is safe again and, with the recent scan time kept, it reports a
        // scan result.
        manager.setSecurity("[WPA2-PSK-CCMP][ESS]", false, false);
        WifiSafeState safe = home.createWifiState();
        assertTrue(safe instanceof WifiSafeState.SafeState);
        assertTrue(safe.hasScanResult());

        // Without Wi-Fi the home page shows the disconnected state whatever the permission, and its
        // button opens the Wi-Fi settings.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // A null active network means no connection at all.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        WifiSafeHomeActivity offline = Robolectric.buildActivity(WifiSafeHomeActivity.class).setup().get();
        assertTrue(offline.wifiState instanceof WifiSafeState.DisconnectedState);
        Button button = offline.actionButton;
        assertEquals(app.getString(R.string.wifi_status_disconnect_button), button.getText().toString());
        button.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(offline).getNextStartedActivity().getAction());
        // The button only opens the settings; the home page stays open.
        assertFalse(offline.isFinishing());
    }
}
