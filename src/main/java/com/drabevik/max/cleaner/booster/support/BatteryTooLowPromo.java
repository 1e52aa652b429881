/*
 * Low-battery promo that offers the battery saver scan. isValid gates it on a remote Enable flag,
 * a minimum gap since the last showing, battery saver availability and a battery level at or below
 * a remote threshold, and shouldShow and queryValidity both return that result. Each show path
 * records the view time, logs it and shows a card whose action logs a click, opens
 * BatterySaverScanActivity and dismisses the dialog. Because reportViewed writes the time isValid
 * reads, one showing blocks the next for the configured interval.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Intent;
import android.text.format.DateUtils;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.batterysaver.BatterySaverManager;
import com.bridazo.test.module.batterysaver.BatterySaverScanActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BatteryTooLowPromo implements ActivityEventListener, PromoteCondition, ContentValidator, ContentLifecycle {

    /**
     * triggerSource is ignored; every source gets the same answer.
     */
    @Override
    public boolean shouldShow(@Nullable String triggerSource) {
        return isValid();
    }


    @Override
    public void showOnAppLaunch(@NotNull final HSAppCompatActivity appCompatActivity) {
        Intrinsics.checkNotNullParameter(appCompatActivity, "activity");
        // The view is recorded before the card is built, so the interval starts from this call.
        reportViewed("AppLaunch");
        // Same key and default 25 as the check in isValid, so the text shows the threshold, e.g.
        // 25%, not the current level; highlight marks that substring in the description.
        String batteryText = RemoteConfig.getInt(25, "Application", "ContentRecommendRule", "Content", getPlacementName(), "BatteryPercent") + "%";

        String batteryLowText = appCompatActivity.getString(R.string.battery_saver_inner_fun_desc, batteryText);

        NormalBoostCardBuilder builder = new NormalBoostCardBuilder(appCompatActivity, 0, 2, null);
        builder.setIcon(R.drawable.battery_saver_img_app_launch);


        builder.setTitle(appCompatActivity.getString(R.string.battery_title));
        builder.setContent(builder.highlight(batteryLowText, batteryText));
        String title = appCompatActivity.getString(R.string.battery_saver_inner_fun_action);
        builder.setActionText(title);
        // Local Function0 adapter for the card action: invoke logs the click under AppLaunch,
        // opens the scan screen, dismisses the dialog and returns Unit.
        final class LaunchScanAction extends Lambda<Unit> implements Function0<Unit> {
            LaunchScanAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                launchScan();
                return Unit.INSTANCE;
            }

            public final void launchScan() {
                trackClick(BatteryTooLowPromo.this, "AppLaunch");
                Intent intent = new Intent(appCompatActivity, BatterySaverScanActivity.class);
                appCompatActivity.startActivity(intent);
                appCompatActivity.dismissDialog();
            }
        }
        builder.setOnActionClick(new LaunchScanAction());

        appCompatActivity.showDialog(builder);
    }

    /**
     * The three idle and return entry points share showDialog and differ only in the placement
     * logged: MainIdle, DoneBackMain or MainBackLauncher.
     */
    @Override
    public void showOnMainIdle(@NotNull HSAppCompatActivity appCompatActivity) {
        Intrinsics.checkNotNullParameter(appCompatActivity, "appCompatActivity");
        showDialog(appCompatActivity, "MainIdle");
    }

    @Override
    public void showOnDoneBack(@NotNull HSAppCompatActivity appCompatActivity) {
        Intrinsics.checkNotNullParameter(appCompatActivity, "appCompatActivity");
        showDialog(appCompatActivity, "DoneBackMain");
    }

    @Override
    public void showOnMainBackLauncher(@NotNull HSAppCompatActivity appCompatActivity) {
        Intrinsics.checkNotNullParameter(appCompatActivity, "appCompatActivity");
        showDialog(appCompatActivity, "MainBackLauncher");
    }

    /**
     * Same flow as showOnAppLaunch but with an AlertCardBuilder and no title; the local action
     * captures placement, so the click is logged under the same place as the view.
     */
    public final void showDialog(final HSAppCompatActivity activity, final String placement) {
        reportViewed(placement);
        String batteryText = RemoteConfig.getInt(25, "Application", "ContentRecommendRule", "Content", getPlacementName(), "BatteryPercent") + "%";
        String batteryLowText = activity.getString(R.string.battery_saver_inner_fun_desc, batteryText);
        AlertCardBuilder builder = new AlertCardBuilder(activity);
        builder.setIcon(R.drawable.battery_saver_ic_inner_fun_dialog);
        builder.setContent(builder.highlight(batteryLowText, batteryText));
        String title = activity.getString(R.string.battery_saver_inner_fun_action);
        builder.setActionText(title);
        final class LaunchScanAction extends Lambda<Unit> implements Function0<Unit> {
            LaunchScanAction() {
                super(0);
            }

            @Override
            public Unit invoke() {
                launchScan();
                return Unit.INSTANCE;
            }

            public final void launchScan() {
                trackClick(BatteryTooLowPromo.this, placement);
                Intent i = new Intent(activity, BatterySaverScanActivity.class);
                activity.startActivity(i);
                activity.dismissDialog();
            }
        }
        builder.setOnActionClick(new LaunchScanAction());
        activity.showDialog(builder);
    }

    public final void reportViewed(String placement) {
        // Writes the current time under PREF_KEY_LAST_SHOW_TIME, the value isValid compares
        // against; the event value joins placement and name, e.g. MainIdle_BatteryTooLow.
        PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_battery_too_low_content").putLong("PREF_KEY_LAST_SHOW_TIME", System.currentTimeMillis());
        AnalyticsTracker.logEvent("ContentRecommend_Viewed", "Place_Function", placement + "_" + getPlacementName());
    }

    public final void reportClicked(String placement) {
        AnalyticsTracker.logEvent("ContentRecommend_Clicked", "Place_Function", placement + "_" + getPlacementName());
    }

    @Override
    public boolean isValid() {
        // Returns false at the first failing check; with no remote value the promo counts as
        // disabled.
        boolean isEnable = RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", getPlacementName(), "Enable");

        if (!isEnable) {
            return false;
        }
        // No stored time reads as 0, so on a first run the interval test passes.
        long lastShowTime = PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_battery_too_low_content").getLong("PREF_KEY_LAST_SHOW_TIME", 0L);
        int hourInterval = RemoteConfig.getInt(3, "Application", "ContentRecommendRule", "Content", getPlacementName(), "TimeIntervalInHour");
        // With the default 3 hours the gap must exceed 10,800,000 ms, so a showing 2 hours ago
        // returns false; the int times long product is computed as long.
        if (System.currentTimeMillis() - lastShowTime <= hourInterval * DateUtils.HOUR_IN_MILLIS) {
            return false;
        }

        boolean isSaverFunc = BatterySaverManager.getInstance().isAvailable();
        if (!isSaverFunc) {
            return false;
        }
        // Refreshes the charging state so the percent read below is current.
        HSChargingManager.getInstance().update();
        int batteryPercent = RemoteConfig.getInt(25, "Application", "ContentRecommendRule", "Content", getPlacementName(), "BatteryPercent");

        // Inclusive threshold: with the default 25 a level of 25 is valid and 26 is not; negative
        // levels are rejected.
        if (HSChargingManager.getInstance().getBatteryPercent() <= batteryPercent && HSChargingManager.getInstance().getBatteryPercent() >= 0) {
            String message = "BatteryTooLowContent checkValid: valid " + HSChargingManager.getInstance().getBatteryPercent();
            return true;
        }
        String message = "BatteryTooLowContent checkValid: batteryPercent > " + batteryPercent;
        return false;
    }

    @Override
    public void queryValidity(@NotNull ValidityCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        // Answers synchronously on the calling thread.
        callback.onResult(isValid());
    }

    /**
     * The promo keeps no fields, so there is nothing to release.
     */
    @Override
    public void release() {

    }

    @NotNull
    @Override
    public String getPlacementName() {
        return "BatteryTooLow";
    }

    /**
     * Static bridge the local action classes use to reach reportClicked on the enclosing promo.
     */
    public static final void trackClick(BatteryTooLowPromo batteryTooLowContent, String placement) {
        batteryTooLowContent.reportClicked(placement);
    }
}
