/*
 * Shows the boost result. It reads the gain from the "BoostMemoryValue" extra, shows it as a
 * percent, records that the done page was shown and, when the channel and flag allow, shows a card
 * ad. Close finishes with no exit animation. The menu opens a popup whose setting item opens
 * AutoBoostSettingActivity and finishes this page. Back is ignored, onStop finishes the page and
 * onDestroy releases the card ad.
 */
package com.bridazo.test.module.memoryboost.autoboost;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AutoBoostManager;
import com.drabevik.max.cleaner.booster.support.AutoSwitchAd;
import com.drabevik.max.cleaner.booster.support.BoostPageHelper;
import com.drabevik.max.cleaner.booster.support.FeatureFlagReader;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.memoryboost.autoboost.setting.AutoBoostSettingActivity;

/**
 * 加速完成落地页
 * - 展示加速成效
 * - 展示卡片广告
 */
public class AutoBoostDoneActivity extends ExternalAppCompatActivity {

    public FrameLayout adContainer;
    /**
     * Null until a card ad loads; onDestroy releases it and clears the field.
     */
    public AutoSwitchAd expressAdView;

    private void onCardAdLoaded(AutoSwitchAd adView) {
        // Kept so onDestroy can release it.
        expressAdView = adView;
        showCardAd(adView);
    }

    public final void showCardAd(AutoSwitchAd adView) {
        adView.setExpressAdViewListener(new AutoSwitchAd.ExpressAdViewListener() {
            @Override
            public void onAdViewed() {
                logEvent("autoboost_cardad_viewed");
                AnalyticsTracker.logSimpleEvent("AutoBoost_CardAd_Viewed");
            }

            @Override
            public void onAdClicked() {
                logEvent("autoboost_cardad_clicked");
                AnalyticsTracker.logSimpleEvent("AutoBoost_CardAd_Clicked");
            }
        });
        adContainer.setVisibility(View.VISIBLE);
        // The container is shown and the ad is added without clearing the container first.
        adContainer.addView(adView);
        adView.show();
    }

    /**
     * 加速完成后跳转到 Done 页
     * @param context 上下文
     * @param boostPercent 加速百分比
     */
    public static void launch(Context context, int boostPercent) {
        Intent intent = new Intent(context, AutoBoostDoneActivity.class);
        // The key must match the getIntExtra call in onCreate, or the page shows the default 0.
        intent.putExtra("BoostMemoryValue", boostPercent);
        // No task flags are set, so this needs a context that can start activities directly; any
        // failure is swallowed.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public void onBackPressed() {
        // 禁止返回
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_boost_done);
        logEvent("autoboost_donepage_viewed");
        AnalyticsTracker.logSimpleEvent("AutoBoost_DonePage_Viewed");
        StatusBarUtils.setTransparentStatusBar(this);
        // 记录用户已看到 done page
        BoostPageHelper.markDonePageShown();

        findViewById(R.id.close).setOnClickListener(this::onCloseClicked);
        findViewById(R.id.menu_setting).setOnClickListener(this::onMenuClicked);

        // 展示百分比文案
        int percent = getIntent().getIntExtra("BoostMemoryValue", 0);
        TextView boostDonePopText = findViewById(R.id.boost_done_pop_text);
        // The value is put into the string resource and "%" is appended after it. For example, 12
        // gives the formatted text followed by "%".
        boostDonePopText.setText(getString(R.string.auto_boost_value, percent) + "%");

        adContainer = findViewById(R.id.ad_container);
        loadCardAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (expressAdView != null) {
            expressAdView.release();
            expressAdView = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        finish();
    }

    private void onCloseClicked(View view) {
        logEvent("autoboost_donepage_closed");
        AnalyticsTracker.logSimpleEvent("AutoBoost_DonePage_Closed");
        finish();
        // 去掉退出动画
        overridePendingTransition(R.anim.none, R.anim.none);
    }

    private void onMenuClicked(View view) {
        showMenuPopup(view);
    }

    public final void loadCardAd() {
        AutoBoostManager manager = AutoBoostManager.INSTANCE;
        if (!manager.isChannelAllowed()) return;

        // Uses the same topic and flag as the start page, so one flag turns on the card ad on both
        // pages.
        boolean cardAdEnabled = FeatureFlagReader.getBoolean("topic-7rl8yqdj7",
                "if_firstcardad_show", false);
        if (!cardAdEnabled) return;

        manager.showAutoBoostAd(this, this::onCardAdLoaded);
    }

    public final void logEvent(String event) {
        AnalyticsReporter.logEvent("topic-7rl8yqdj7", event);
    }

    private void onSettingClicked(View view) {
        logEvent("autoboost_donepage_setting");
        AnalyticsTracker.logSimpleEvent("AutoBoost_DonePage_Setting");
        Intent intent = new Intent(this, AutoBoostSettingActivity.class);
        // Tells the setting page it was opened from this external flow.
        intent.putExtra("EXTRA_FROM_EXTERNAL", true);
        startActivity(intent);
        // The done page closes once the setting page is started.
        finish();
    }

    public final void showMenuPopup(View anchorView) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_menu_pop_window, null);
        contentView.findViewById(R.id.pop_window_setting).setOnClickListener(this::onSettingClicked);
        // The last argument makes the popup focusable, so it takes input and a touch outside
        // closes it.
        PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        // A background drawable is set so the popup draws as a white window.
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.white_window_background));
        // The popup opens just below the menu button that was tapped.
        popupWindow.showAsDropDown(anchorView);
    }

}
