/*
 * A singleton that reads the battery charge on demand and keeps no state of its own.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.ihs.app.framework.HSApplication;

/**
 * The battery's charge in percent, read from the sticky battery broadcast; -1 when the system has sent
 * none.
 */
public class ChargingManager {
    public static final ChargingManager instance = new ChargingManager();

    public static ChargingManager getInstance() {
        return instance;
    }

    public int getBatteryLevel() {
        // With a null receiver, this only returns the last sticky battery intent and registers
        // nothing.
        Intent battery = HSApplication.getContext().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // The level is scaled to percent with integer division. For example, level 3 on scale 5
        // gives 60. A missing level or a scale of 0 or less gives -1.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }
}
