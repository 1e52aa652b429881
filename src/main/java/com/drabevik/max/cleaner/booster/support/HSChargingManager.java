package com.drabevik.max.cleaner.booster.support;

/**
 * The battery percent as last read by update(); -1 before the first read or when the system gives none.
 */
public class HSChargingManager extends ChargingManager {
    public static final HSChargingManager instance = new HSChargingManager();

    public int batteryPercent = -1;

    public static HSChargingManager getInstance() {
        return instance;
    }

    public void update() {
        batteryPercent = getBatteryLevel();
    }

    public int getBatteryPercent() {
        return batteryPercent;
    }
}
