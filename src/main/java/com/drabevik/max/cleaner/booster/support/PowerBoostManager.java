package com.drabevik.max.cleaner.booster.support;

import com.ihs.app.framework.HSApplication;

/**
 * When the power boost and the battery boost were last opened from the tools page: for an hour
 * after, their reminders keep quiet.
 */
public class PowerBoostManager {
    public static final long QUIET_MILLIS = 60 * 60 * 1000L;
    private static final PowerBoostManager INSTANCE = new PowerBoostManager();

    public final PreferenceStore prefs = PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_power_boost_entrance");

    public static PowerBoostManager getInstance() {
        return INSTANCE;
    }

    public void onPowerBoostEntered() {
        prefs.putLong("PREF_KEY_POWER_BOOST_ENTERED_TIME", System.currentTimeMillis());
    }

    public void onBatteryBoostEntered() {
        prefs.putLong("PREF_KEY_BATTERY_BOOST_ENTERED_TIME", System.currentTimeMillis());
    }

    public boolean isPowerBoostEnteredRecently() {
        return System.currentTimeMillis() - prefs.getLong("PREF_KEY_POWER_BOOST_ENTERED_TIME", 0L) < QUIET_MILLIS;
    }

    public boolean isBatteryBoostEnteredRecently() {
        return System.currentTimeMillis() - prefs.getLong("PREF_KEY_BATTERY_BOOST_ENTERED_TIME", 0L) < QUIET_MILLIS;
    }
}
