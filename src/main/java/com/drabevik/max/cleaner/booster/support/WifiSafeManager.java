package com.drabevik.max.cleaner.booster.support;

import android.Manifest;
import android.content.Context;
import android.text.TextUtils;

import com.bridazo.test.module.wifi.wifisafe.devicescan.DeviceInfo;
import com.bridazo.test.utils.WifiUtils;
import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The Wi-Fi check's results: the devices found online, the download speed (bytes per second), the
 * latency (ms, -1 until measured), the security findings and the network and time of the last
 * finished scan. WifiSafeDataManager is the same store under the scan page's name.
 */
public class WifiSafeManager {

    private static final WifiSafeManager INSTANCE = new WifiSafeManager();

    public final List<DeviceInfo> devices = new ArrayList<>();
    public long speed;
    public long latency = -1;
    /** The network's security as the Wi-Fi scan lists it, e.g. "[WPA2-PSK-CCMP]"; null if unknown. */
    public String capabilities;
    public boolean openNetwork;
    public boolean weakEncryption;
    public long lastScanTime;
    public String scannedSsid;

    public static WifiSafeManager getInstance() {
        return INSTANCE;
    }

    /**
     * Both location permissions, which the system asks for before it tells the SSID.
     */
    public boolean hasLocationPermission(Context context) {
        return PermissionChecker2.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                && PermissionChecker2.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Unsafe when the last scan of this network found it open or with WEP's weak encryption.
     */
    public boolean isSafe() {
        return !hasScanResult() || !openNetwork && !weakEncryption;
    }

    public void setSecurity(String capabilities, boolean openNetwork, boolean weakEncryption) {
        this.capabilities = capabilities;
        this.openNetwork = openNetwork;
        this.weakEncryption = weakEncryption;
    }

    /**
     * A finished scan counts only for the network it ran on.
     */
    public boolean hasScanResult() {
        return lastScanTime > 0 && TextUtils.equals(scannedSsid, WifiUtils.getSsid(HSApplication.getContext()));
    }

    public void setLastScanTime(long time) {
        lastScanTime = time;
        scannedSsid = WifiUtils.getSsid(HSApplication.getContext());
    }

    public void resetScan() {
        resetDevices();
    }

    public void resetDevices() {
        devices.clear();
    }

    public void addOnlineDevice(DeviceInfo deviceInfo) {
        addDevice(deviceInfo);
    }

    public void addDevice(DeviceInfo deviceInfo) {
        devices.add(deviceInfo);
    }

    public List<DeviceInfo> getOnlineDevices() {
        return getDevices();
    }

    public List<DeviceInfo> getDevices() {
        return devices;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void resetSpeed() {
        speed = 0;
    }

    public long getLatency() {
        return latency;
    }

    public void setLatency(long latency) {
        this.latency = latency;
    }

    public void resetLatency() {
        latency = -1;
    }
}
