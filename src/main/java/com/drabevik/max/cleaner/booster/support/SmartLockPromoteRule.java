/*
 * Decides whether to promote the smart lock feature and launches its promotion activity.
 * shouldShowPromote checks five conditions in order: the global switch, a remote enable flag, a
 * show-count limit, a minimum interval since the last show, and whether smart locker is already
 * opened. isValid and isValidForEntrance both return that result. showPromote launches the
 * activity and then recordShow updates the count and time in the same preference file the check
 * reads.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.module.smartlocker.recommendrule.SmartLockPromoteActivity;

public class SmartLockPromoteRule implements PromoteRule, ContentPlacement, ContentPlacementAction {
    public final boolean shouldShowPromote() {
        if (!SwitchDefaults.isEnabled()) {
            return false;
        }
        if (!RemoteConfig.getBoolean(true, "Application", "ContentRecommendRule", "Content", "SmartLock", "Enable")) {
            return false;
        }

        PreferenceStore preferenceStore = PreferenceStore.getInstance(HSApplication.o0(), "optimizer_smart_lock_splash_promote");
        // Both stored values default to 0, so on first run the count check passes and a
        // lastShowTime of 0 passes the interval check.
        final int showCount = preferenceStore.getInt("PREF_KEY_SHOW_COUNT", 0);
        final int displayCountLimit = RemoteConfig.getInt(3, "Application",
                "ContentRecommendRule", "Content", "SmartLock", "DisplayCountLimit");
        if (showCount >= displayCountLimit) {
            return false;
        }

        final long lastShowTime =  preferenceStore.getLong("PREF_KEY_SHOW_TIME", 0L);
        final int timeIntervalInHour = RemoteConfig.getInt(3, "Application",
                "ContentRecommendRule", "Content", "SmartLock", "TimeIntervalInHour");
        // With the default of 3 hours the gap must reach 3 * 3,600,000 = 10,800,000 ms.
        if (System.currentTimeMillis() - lastShowTime < timeIntervalInHour * 60 * 60 * 1000) {
            return false;
        }

        // The last gate: the promotion is offered only while the smart locker setting is not
        // opened.
        return !SettingProvider.isSmartLockerOpened(HSApplication.o0());
    }

    @Override
    public void onDoneBackMain(HSAppCompatActivity mainActivity) {
        // Launches without consulting shouldShowPromote; the gate is exposed through isValid and
        // isValidForEntrance.
        showPromote("DoneBackMain");
    }

    @Override
    public void onMainBackLauncher(HSAppCompatActivity mainActivity) {
        showPromote("MainBackLauncher");
    }

    @Override
    public boolean isValid() {
        return shouldShowPromote();
    }

    @Override
    public boolean isValidForEntrance(String placement) {
        return shouldShowPromote();
    }

    @NonNull
    @Override
    public String getFeatureName() {
        return "SmartLock";
    }

    public final void recordShow() {
        final PreferenceStore preferenceStore = PreferenceStore.getInstance(HSApplication.o0(), "optimizer_smart_lock_splash_promote");
        // The time is written before the count; a count of 2 becomes 3, after which the default
        // limit of 3 makes shouldShowPromote return false.
        preferenceStore.putLong("PREF_KEY_SHOW_TIME", System.currentTimeMillis());
        int showCount = preferenceStore.getInt("PREF_KEY_SHOW_COUNT", 0) + 1;
        preferenceStore.putInt("PREF_KEY_SHOW_COUNT", showCount);
    }

    public final void showPromote(String entrance) {
        Intent intent = new Intent(HSApplication.o0(), SmartLockPromoteActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance instead of stacking another;
        // NEW_TASK is what Android requires when starting from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("EXTRA_KEY_ENTRANCE", entrance);
        HSApplication.o0().startActivity(intent);
        recordShow();
    }
}
