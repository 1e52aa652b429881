package com.bridazo.test.module.wifi;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.function.Supplier;

/**
 * The tests' Wi-Fi: a connection whose address is on loopback (127.0.0.5 in 127.0.0.0/29, so device
 * discovery tries 127.0.0.1 to 127.0.0.6 and nothing leaves this machine).
 */
public class WifiTestNetwork {
    public static final String SSID = "Home";

    public static void connect(String capabilities) throws Exception {
        // Animation frames then run only as the tests move the clock, so the pages' steps keep pace
        // with the real-time downloads.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager manager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        shadowOf(info).setBSSID("02:00:00:00:00:01");
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.5"));
        shadowOf(manager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.netmask = 0xF8FFFFFF; // 255.255.255.248, first byte lowest
        dhcp.gateway = 0x0100007F; // 127.0.0.1
        shadowOf(manager).setDhcpInfo(dhcp);
        ScanResult result = new ScanResult();
        result.SSID = SSID;
        result.BSSID = "02:00:00:00:00:01";
        result.capabilities = capabilities;
        shadowOf(manager).setScanResults(Collections.singletonList(result));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Runs the main looper 100 ms at a time (while the downloads and the device scan run in real
     * time) until condition gives a value.
     */
    public static <T> T runUntil(Supplier<T> condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            T value = condition.get();
            if (value != null) {
                return value;
            }
            Thread.sleep(20);
        }
        fail("timed out");
        return null;
    }
}
