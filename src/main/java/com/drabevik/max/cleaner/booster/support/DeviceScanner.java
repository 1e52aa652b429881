package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.bridazo.test.module.wifi.wifisafe.devicescan.DeviceInfo;
import com.bridazo.test.utils.WifiUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Finds the devices online on the connected Wi-Fi's subnet. Each address of the subnet (at most the
 * /24 around the device's own address, e.g. 192.168.1.1 to 192.168.1.254) is tried for a reply, 32
 * at a time; a device's hardware address comes from the system's neighbour table where that is
 * readable. Results reach the listener on the main thread; none after stop or a new start.
 */
public class DeviceScanner {
    private static final int TIMEOUT_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExecutorService executor;
    private int generation;

    public void start(Context context, final DeviceScanListener listener) {
        stop();
        final int run = generation;
        WifiManager manager = WifiUtils.getWifiManager(context);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        DhcpInfo dhcp = manager == null ? null : manager.getDhcpInfo();
        // WifiManager gives addresses first byte lowest; reversed, they compare as written.
        final int self = info == null ? 0 : Integer.reverseBytes(info.getIpAddress());
        int mask = (dhcp == null || dhcp.netmask == 0 ? 0xFFFFFF00 : Integer.reverseBytes(dhcp.netmask)) | 0xFFFFFF00;
        int network = self & mask;
        int hosts = ~mask;
        if (self == 0 || hosts < 2) {
            handler.post(() -> {
                if (run == generation) {
                    listener.onScanComplete();
                }
            });
            return;
        }
        ExecutorService pool = Executors.newFixedThreadPool(32);
        executor = pool;
        // The network's own address (host 0) and its broadcast address are not devices.
        final AtomicInteger remaining = new AtomicInteger(hosts - 1);
        for (int host = 1; host < hosts; host++) {
            final int address = network | host;
            pool.execute(() -> {
                try {
                    InetAddress inet = InetAddress.getByAddress(new byte[]{(byte) (address >>> 24), (byte) (address >> 16), (byte) (address >> 8), (byte) address});
                    if (inet.isReachable(TIMEOUT_MS)) {
                        DeviceInfo device = new DeviceInfo(inet.getHostAddress(), readMacAddress(inet.getHostAddress()), address == self);
                        handler.post(() -> {
                            if (run == generation) {
                                listener.onDeviceFound(device);
                            }
                        });
                    }
                } catch (IOException ignored) {
                }
                if (remaining.decrementAndGet() == 0) {
                    handler.post(() -> {
                        if (run == generation) {
                            listener.onScanComplete();
                        }
                    });
                }
            });
        }
        pool.shutdown();
    }

    public void stop() {
        generation++;
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    /**
     * The hardware address that the neighbour table (/proc/net/arp: address, type, flags, hardware
     * address, mask, device) holds for ip, or "" when it has none or can't be read.
     */
    public static String readMacAddress(String ip) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/net/arp"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                String[] columns = line.trim().split("\\s+");
                if (columns.length >= 4 && columns[0].equals(ip) && !"00:00:00:00:00:00".equals(columns[3])) {
                    return columns[3];
                }
            }
        } catch (IOException ignored) {
        }
        return "";
    }
}
