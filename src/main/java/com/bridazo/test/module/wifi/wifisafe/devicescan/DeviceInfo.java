package com.bridazo.test.module.wifi.wifisafe.devicescan;

/**
 * A device that answered on the Wi-Fi's subnet: its address, and its hardware address where the
 * system's neighbour table gives it ("" otherwise).
 */
public class DeviceInfo {
    public final String ipAddress;
    public final String macAddress;
    public final boolean isSelf;

    public DeviceInfo(String ipAddress, String macAddress, boolean isSelf) {
        this.ipAddress = ipAddress;
        this.macAddress = macAddress;
        this.isSelf = isSelf;
    }
}
