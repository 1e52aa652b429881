package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.module.wifi.wifisafe.devicescan.DeviceInfo;

/**
 * Told on the main thread of each device that DeviceScanner finds, then once when every address
 * has been tried: onScanComplete, which the home page names onScanFinished.
 */
public interface DeviceScanListener {
    void onDeviceFound(DeviceInfo deviceInfo);

    default void onScanComplete() {
        onScanFinished();
    }

    default void onScanFinished() {
    }
}
