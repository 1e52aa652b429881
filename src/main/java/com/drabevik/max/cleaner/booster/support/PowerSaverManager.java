package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.os.PowerManager;

import java.util.List;

/**
 * A vendor power saver: its package, the pages that hold its exception list, and whether the app
 * is exempt from power saving.
 */
public class PowerSaverManager {
    public String packageName;
    public List<ComponentRule> components;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setComponents(List<ComponentRule> components) {
        this.components = components;
    }

    public boolean check(Context context, PowerSaverRequest request) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager.isIgnoringBatteryOptimizations(context.getPackageName());
    }
}
