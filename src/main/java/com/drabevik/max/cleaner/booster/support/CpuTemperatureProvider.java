package com.drabevik.max.cleaner.booster.support;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ihs.app.framework.HSApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

/**
 * Temperatures in °C. The CPU's is the hottest of the kernel's thermal zones whose type names a CPU,
 * or -1 when the device exposes none; the alternate is the battery's, from the sticky battery
 * broadcast, which the screens show when the CPU's can't be read.
 */
public class CpuTemperatureProvider {
    public static final CpuTemperatureProvider instance = new CpuTemperatureProvider();

    public File thermalDir = new File("/sys/class/thermal");

    public static CpuTemperatureProvider getInstance() {
        return instance;
    }

    public float getCpuTemperature() {
        float hottest = -1;
        File[] zones = thermalDir.listFiles((dir, name) -> name.startsWith("thermal_zone"));
        if (zones == null) {
            return hottest;
        }
        for (File zone : zones) {
            try {
                if (!readLine(new File(zone, "type")).toLowerCase(Locale.ROOT).contains("cpu")) {
                    continue;
                }
                float value = Float.parseFloat(readLine(new File(zone, "temp")));
                // Zones report millidegrees, a few whole degrees.
                hottest = Math.max(hottest, value > 1000 ? value / 1000f : value);
            } catch (IOException | NumberFormatException ignored) {
            }
        }
        return hottest;
    }

    public float getAlternateTemperature() {
        Intent battery = HSApplication.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        return battery == null ? 0f : battery.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
    }

    public static String readLine(File file) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        }
    }
}
