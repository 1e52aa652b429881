/*
 * Decides whether the auto boost screen may be shown and launches it, keeping a per-day show count
 * and the last show time in the "optimizer_external_auto_boost" preference store. checkAutoBoost
 * runs canShowAutoBoost, which checks a remote flag, the daily cap, the interval since the last
 * show, whether a normal boost is running and the user setting, then reports the answer through
 * the callback. showAutoBoost records the show and then starts the activity. The daily count is
 * never reset on a timer; it is reset lazily whenever it is read on a day other than that of the
 * last show.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.module.memoryboost.autoboost.AutoBoostActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;
import com.bridazo.test.module.setting.SettingProvider;

public class AutoBoostManager2 implements NotificationTask {
    public PreferenceStore prefs;
    public BoostConfig boostConfig;

    public AutoBoostManager2() {
        boostConfig = ConfigLoader.load(ConfigSource.getDefault());
        prefs = PreferenceStore.getStore(HSApplication.o0(), "optimizer_external_auto_boost");
    }

    public final void saveLastShowedTime() {
        prefs.putLong("PREF_KEY_LAST_SHOWED_TIME", System.currentTimeMillis());
    }

    public final long getLastShowedTime() {
        return prefs.getLong("PREF_KEY_LAST_SHOWED_TIME", 0);
    }


    /**
     * If the last show was on an earlier day, the stored count is zeroed before it is read, so a
     * count of 3 from yesterday reads as 0 today.
     */
    public final int getShowedNumber() {
        if (!TimeUtils.isToday(getLastShowedTime())) {
            resetShowedNumber();
        }
        return prefs.getInt("PREF_KEY_SHOWED_NUMBER", 0);
    }

    /**
     * Going through getShowedNumber means a count left over from an earlier day is reset before
     * one is added.
     */
    public final void incrementShowedNumber() {
        prefs.putInt("PREF_KEY_SHOWED_NUMBER", getShowedNumber() + 1);
    }

    public final void resetShowedNumber() {
        prefs.putInt("PREF_KEY_SHOWED_NUMBER", 0);
    }


    @Override // NotificationTask
    public void checkAutoBoost(NotificationTask.EligibilityCallback eligibilityCallback) {
        if (!canShowAutoBoost()) {
            eligibilityCallback.onResult(false);
            return;
        }

        AutoBoostManager boostManager = AutoBoostManager.INSTANCE;

        // In these two modes the answer is true at once, without logging the chance or loading the
        // interstitial.
        if (boostManager.isInterstitialOnlyMode()
                || boostManager.isPreloadScreenMode()) {
            eligibilityCallback.onResult(true);
            return;
        }

        logAutoBoostChance();
        boostManager.loadInterstitial();

        eligibilityCallback.onResult(true);
    }

    @Override // NotificationTask
    public void showAutoBoost() {
        // The count must be raised before the time is saved: getShowedNumber compares against the
        // previous show time, and saving today's time first would keep yesterday's count from
        // being reset.
        incrementShowedNumber();
        saveLastShowedTime();
        AutoBoostActivity.launch(HSApplication.o0());
    }

    public final boolean canShowAutoBoost() {
        if (!FeatureFlagReader.getBoolean("topic-7rl8yqdj7", "if_autoboost_open", false)) {
            return false;
        }

        if (getShowedNumber() >= boostConfig.getMaxShowCount()) {
            return false;
        }

        // Interval hours may be fractional; 1.5 hours gives 5,400,000 ms. A last show time of 0
        // means no show yet, so this check then passes.
        long intervalHourMills = (long) (boostConfig.getIntervalHours() * 60.0 * 60.0 * 1000.0);
        if (System.currentTimeMillis() - getLastShowedTime() < intervalHourMills) {
            return false;
        }

        if (NormalBoostProvider.isRunning()) {
            return false;
        }

        if (!SettingProvider.isAutoBoostOpened(HSApplication.o0())) {
            return false;
        }

        return true;
    }

    public final void logAutoBoostChance() {
        AnalyticsReporter.logTopicEvent("topic-7rl8yqdj7", "autoboost_chance");
    }

    /**
     * Reads the same store and key as getLastShowedTime without needing an instance.
     */
    public static long readLastShowedTime() {
        Context context = HSApplication.o0();
        final PreferenceStore preferenceStore = PreferenceStore.getStore(context, "optimizer_external_auto_boost");
        return preferenceStore.getLong("PREF_KEY_LAST_SHOWED_TIME", 0L);
    }

    @NonNull @Override
    public String getPlacementName() {
        return "ExternalAutoBoost";
    }
}
