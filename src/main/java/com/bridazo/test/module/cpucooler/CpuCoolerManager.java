/*
 * Keeps one shared list of CPU-cooler apps. scan hands that list and the done callback to
 * MemoryBoostManager.scanInto, and removeCooled later drops entries by package name;
 * getCoolableApps returns that same list rather than a copy.
 */
package com.bridazo.test.module.cpucooler;

import com.drabevik.max.cleaner.booster.support.MemoryBoostManager;
import com.ihs.device.clean.memory.HSAppMemory;

import java.util.ArrayList;
import java.util.List;

/**
 * The running apps the last CPU scan found, which keep the CPU busy and warm; cooling stops them.
 */
public class CpuCoolerManager {
    public static final CpuCoolerManager instance = new CpuCoolerManager();

    public final List<HSAppMemory> coolableApps = new ArrayList<>();

    public static CpuCoolerManager getInstance() {
        return instance;
    }

    /**
     * Standard Celsius-to-Fahrenheit formula, e.g. 40 gives 40 * 9 / 5 + 32 = 104.
     */
    public static float toFahrenheit(float celsius) {
        return celsius * 9f / 5f + 32f;
    }

    public List<HSAppMemory> getCoolableApps() {
        return coolableApps;
    }

    public void scan(Runnable onDone) {
        MemoryBoostManager.scanInto(coolableApps, onDone);
    }

    public void removeCooled(List<String> packageNames) {
        // Matches are collected first and removed afterwards, because removing from coolableApps
        // while iterating it would throw ConcurrentModificationException.
        List<HSAppMemory> cooled = new ArrayList<>();
        for (HSAppMemory app : coolableApps) {
            if (packageNames.contains(app.getPackageName())) {
                cooled.add(app);
            }
        }
        coolableApps.removeAll(cooled);
    }
}
