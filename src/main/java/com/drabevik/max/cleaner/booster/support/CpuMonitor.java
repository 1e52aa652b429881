package com.drabevik.max.cleaner.booster.support;

/**
 * The temperature the CPU reminder checks: the CPU's, or the alternate one where the CPU's can't be
 * read, as the cooler screens show it.
 */
public class CpuMonitor {
    public static final CpuMonitor instance = new CpuMonitor();

    public static CpuMonitor getInstance() {
        return instance;
    }

    public float getCpuTemperature() {
        float temperature = CpuTemperatureProvider.getInstance().getCpuTemperature();
        return temperature == -1 ? CpuTemperatureProvider.getInstance().getAlternateTemperature() : temperature;
    }
}
