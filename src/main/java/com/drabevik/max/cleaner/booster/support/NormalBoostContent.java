/*
 * Offers the normal memory-boost feature as a recommended-content card. `isValid` allows showing
 * only when all of these hold: a remote-config switch is on, enough hours have passed since the
 * last view, no boost ran recently, and memory use reaches a configured percentage. Each show
 * method first calls `reportViewed`, which saves the view time that `isValid` later reads and logs
 * an analytics event. It then builds a dialog card with the usage percent highlighted. The card's
 * button logs a click, opens NormalBoostActivity and dismisses the dialog.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Intent;

import com.ihs.app.framework.HSApplication;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostActivity;
import com.bridazo.test.module.memoryboost.normalboost.NormalBoostProvider;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.concurrent.TimeUnit;

public final class NormalBoostContent implements ContentPlacement, ContentPlacementAction, ContentValidator, ContentLifecycle {

    /**
     * The saved timestamp starts the interval window checked in `isValid`. The event label joins
     * the placement and this content's name, for example "MainIdle_NormalBoost".
     */
    public final void reportViewed(String placement) {
        PreferenceStore.get(HSApplication.getContext(), "optimizer_normal_boost_content")
                .putLong("PREF_KEY_LAST_SHOW_TIME", System.currentTimeMillis());
        AnalyticsTracker.logEvent("ContentRecommend_Viewed", "Place_Function", placement + "_" + getPlacementName());
    }

    public final void reportClick(String placement) {
        AnalyticsTracker.logEvent("ContentRecommend_Clicked", "Place_Function", placement + "_" + getPlacementName());
    }

    /**
     * The placement is ignored; every place uses the same rule.
     */
    @Override
    public boolean isValidForPlace(@Nullable String placement) {
        return isValid();
    }

    @Override
    public void checkValid(@NotNull ContentValidator.ValidityCallback callback) {
        Intrinsics.checkNotNullParameter(callback, "callback");
        callback.onResult(isValid());
    }

    @Override
    public boolean isValid() {
        // If the enable flag is missing from remote config, the content is treated as disabled.
        if (!RemoteConfig.getBoolean(false, "Application", "ContentRecommendRule", "Content", getPlacementName(), "Enable")) {
            return false;
        }

        long lastShowTime = PreferenceStore.get(HSApplication.getContext(), "optimizer_normal_boost_content")
                .getLong("PREF_KEY_LAST_SHOW_TIME", 0L);
        // The interval defaults to 3 hours. Shown 2 hours ago, 2h <= 3h gives false. Never shown,
        // the stored time is 0, so the check passes. The int is multiplied by a long, so the
        // product does not overflow int.
        int timeInter = RemoteConfig.getInt(3, "Application", "ContentRecommendRule", "Content", getPlacementName(), "TimeIntervalInHour");
        if (System.currentTimeMillis() - lastShowTime <= timeInter * TimeUnit.HOURS.toMillis(1)) {
            return false;
        }

        if (NormalBoostProvider.isBoostedRecently()) {
            return false;
        }

        // The threshold defaults to 50. A usage ratio of 0.42 gives 42, below 50, so the content
        // is invalid. A ratio of 0.50 gives 50, which passes because the comparison is strict.
        int memoryPercent = RemoteConfig.getInt(50, "Application", "ContentRecommendRule", "Content", getPlacementName(), "MemoryPercent");
        NormalBoostManager manager = NormalBoostManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(manager, "NormalBoostManager.getInstance()");
        if (manager.getMemoryUsageRatio() * 100 < memoryPercent) {
            String text = "NormalBoostContent checkValid: memoryPercent < " + memoryPercent;
            return false;
        }

        return true;
    }

    @Override
    public void showMainIdle(@NotNull HSAppCompatActivity appCompatActivity) {
        Intrinsics.checkNotNullParameter(appCompatActivity, "appCompatActivity");
        showContent(appCompatActivity, "MainIdle");
    }

    @Override
    public void showDoneBack(@NotNull HSAppCompatActivity appCompatActivity) {
        Intrinsics.checkNotNullParameter(appCompatActivity, "appCompatActivity");
        showContent(appCompatActivity, "DoneBackMain");
    }

    @Override
    public void showMainBackLauncher(@NotNull HSAppCompatActivity appCompatActivity) {
        Intrinsics.checkNotNullParameter(appCompatActivity, "appCompatActivity");
        showContent(appCompatActivity, "MainBackLauncher");
    }

    /**
     * Shared by the MainIdle, DoneBackMain and MainBackLauncher entry points, which differ only in
     * the placement label. The view is recorded before the card is built. The percent is
     * truncated, not rounded: a ratio of 0.678 shows "67%".
     */
    public final void showContent(final HSAppCompatActivity activity, final String placement) {
        reportViewed(placement);
        NormalBoostManager manager = NormalBoostManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(manager, "NormalBoostManager.getInstance()");
        String percentText = (int) (manager.getMemoryUsageRatio() * 100) + "%";
        String boostDescText = activity.getString(R.string.memory_boost_inner_fun_desc, percentText);
        AlertCardBuilder builder = new AlertCardBuilder(activity);
        builder.setIcon(R.drawable.boost_ic_inner_fun_dialog);
        Intrinsics.checkNotNullExpressionValue(boostDescText, "boostDescText");
        // `highlightText` marks the percent substring inside the description so the number stands
        // out.
        builder.setDescription(builder.highlightText(boostDescText, percentText));
        String buttonText = activity.getString(R.string.memory_boost_inner_fun_action);
        Intrinsics.checkNotNullExpressionValue(buttonText, "activity.getString(R.str\u2026y_boost_inner_fun_action)");
        builder.setButtonText(buttonText);
        builder.setClickAction(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                reportClick(placement);
                Intent intent = new Intent(activity, NormalBoostActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back an existing NormalBoostActivity from the
                // back stack instead of stacking another copy. The extra tells it the launch came
                // from another module.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_KEY_FROM_OTHER_MODULE", true);
                activity.startActivity(intent);
                activity.dismissDialog();
                return Unit.INSTANCE;
            }
        });
        activity.showDialog(builder);
    }

    /**
     * Same flow as `showContent`, but uses NormalBoostCardBuilder with a title and a
     * launch-specific icon, and reports under the "AppLaunch" label.
     */
    @Override
    public void showAppLaunch(@NotNull HSAppCompatActivity activity) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        reportViewed("AppLaunch");
        NormalBoostManager manager = NormalBoostManager.getInstance();
        Intrinsics.checkNotNullExpressionValue(manager, "NormalBoostManager.getInstance()");
        String percentText = (int) (manager.getMemoryUsageRatio() * 100) + "%";
        String boostDescText = activity.getString(R.string.memory_boost_inner_fun_desc, percentText);
        NormalBoostCardBuilder builder = new NormalBoostCardBuilder(activity);
        builder.setIcon(R.drawable.normal_boost_img_app_launch);
        String boostTitle = activity.getString(R.string.phone_boost);
        Intrinsics.checkNotNullExpressionValue(boostTitle, "activity.getString(R.string.phone_boost)");
        builder.setTitle(boostTitle);
        Intrinsics.checkNotNullExpressionValue(boostDescText, "boostDescText");
        builder.setDescription(builder.highlightText(boostDescText, percentText));
        String buttonText = activity.getString(R.string.memory_boost_inner_fun_action);
        Intrinsics.checkNotNullExpressionValue(buttonText, "activity.getString(R.str\u2026y_boost_inner_fun_action)");
        builder.setButtonText(buttonText);
        builder.setClickAction(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                reportClick("AppLaunch");
                Intent intent = new Intent(activity, NormalBoostActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("EXTRA_KEY_FROM_OTHER_MODULE", true);
                activity.startActivity(intent);
                activity.dismissDialog();
                return Unit.INSTANCE;
            }
        });
        activity.showDialog(builder);
    }

    /**
     * Holds no resources, so there is nothing to release.
     */
    @Override
    public void release() {
        // no-op
    }

    @NotNull
    @Override
    public String getPlacementName() {
        // This name is both the key segment in the remote-config paths and the suffix in analytics
        // labels.
        return "NormalBoost";
    }
}
