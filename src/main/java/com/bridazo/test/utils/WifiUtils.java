package com.bridazo.test.utils;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.Nullable;

import com.drabevik.max.cleaner.booster.support.NetworkUtils;

import java.util.List;

/**
 * The connected Wi-Fi as WifiManager and ConnectivityManager give it.
 */
public class WifiUtils {

    @Nullable
    public static WifiManager getWifiManager(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiConnected(Context context) {
        return NetworkUtils.isWifiConnected(context);
    }

    @Nullable
    public static WifiInfo getConnectionInfo(Context context) {
        WifiManager manager = getWifiManager(context);
        return manager == null ? null : manager.getConnectionInfo();
    }

    /**
     * The SSID without its quotes, e.g. "Home" for "\"Home\"". Without location permission the
     * system hides it as "<unknown ssid>", which gives "unknown ssid".
     */
    public static String getSsid(Context context) {
        WifiInfo info = getConnectionInfo(context);
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null) {
            return "unknown ssid";
        }
        if (ssid.length() >= 2 && (ssid.startsWith("\"") && ssid.endsWith("\"") || ssid.startsWith("<") && ssid.endsWith(">"))) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getWifiName(Context context) {
        return getSsid(context);
    }

    /**
     * The security capabilities that the last Wi-Fi scan gives for the connected network, e.g.
     * "[WPA2-PSK-CCMP][ESS]", or null when the scan doesn't list it.
     */
    @Nullable
    public static String getCapabilities(Context context) {
        WifiManager manager = getWifiManager(context);
        WifiInfo info = getConnectionInfo(context);
        if (manager == null || info == null) {
            return null;
        }
        List<ScanResult> results = manager.getScanResults();
        String ssid = getSsid(context);
        for (ScanResult result : results) {
            if (info.getBSSID() != null && info.getBSSID().equalsIgnoreCase(result.BSSID) || ssid.equals(result.SSID)) {
                return result.capabilities;
            }
        }
        return null;
    }

    /**
     * An address as WifiManager gives it (first byte lowest), e.g. 0x0100A8C0 is "192.168.0.1".
     */
    public static String formatIp(int address) {
        return (address & 0xFF) + "." + (address >> 8 & 0xFF) + "." + (address >> 16 & 0xFF) + "." + (address >>> 24);
    }
}
