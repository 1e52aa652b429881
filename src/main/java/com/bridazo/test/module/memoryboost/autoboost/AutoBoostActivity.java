/*
 * Runs the auto-boost start page. On create it records used memory as a whole percent of total,
 * may load a card ad, sets a filter on HSAppMemoryManager and registers a listener: its o0
 * callback plays a Lottie animation and a 0-to-99 counter, and its oo callback passes the list it
 * gets to killAppsInList. That second pass recomputes the percent, sets scanFinished and calls
 * showFullScreenAd, which the animation's end also calls. showFullScreenAd returns unless the
 * animation has stopped and scanFinished is set. It then shows an interstitial if one is enabled
 * and available, and otherwise goes to the done page with the gain initialPercent -
 * currentPercent.
 */
package com.bridazo.test.module.memoryboost.autoboost;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;

import com.airbnb.lottie.LottieAnimationView;
import com.ihs.device.clean.memory.HSAppMemory;
import com.ihs.device.clean.memory.HSAppMemoryManager;
import com.drabevik.max.cleaner.booster.support.AcbError;
import com.drabevik.max.cleaner.booster.support.AdUtils;
import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AutoBoostManager;
import com.drabevik.max.cleaner.booster.support.AutoSwitchAd;
import com.drabevik.max.cleaner.booster.support.BoostPageHelper;
import com.drabevik.max.cleaner.booster.support.FeatureFlagReader;
import com.drabevik.max.cleaner.booster.support.InterstitialAdWrapper;
import com.drabevik.max.cleaner.booster.support.MemoryFilterFactory;
import com.drabevik.max.cleaner.booster.support.MemoryUtils;
import com.drabevik.max.cleaner.booster.support.RemoteConfig;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;

import java.util.List;

/**
 * 自动加速首页
 */
public class AutoBoostActivity extends ExternalAppCompatActivity {

    /**
     * Holds the card ad; it is cleared and refilled each time showCardAd runs.
     */
    public ViewGroup adContainer;
    public LottieAnimationView animationView;
    public TextView valueText;
    /**
     * Set to true only in the kill callback; until then showFullScreenAd returns at once.
     */
    public boolean scanFinished = false;
    /**
     * Used memory as a whole percent of total, taken once in onCreate before any app is killed.
     */
    public int initialPercent;
    /**
     * Set only in the kill callback, after apps are killed, and clamped to stay below
     * initialPercent.
     */
    public int currentPercent;
    /**
     * Null until the card ad loads; onDestroy releases it.
     */
    @Nullable
    public AutoSwitchAd expressAdView;

    /**
     * 显示自动加速首页
     * @param context 上下文
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, AutoBoostActivity.class);
        // NEW_TASK lets a non-Activity context start the page, and CLEAR_TASK clears the task it
        // starts in. Any failure to start is swallowed, so the caller gets no signal.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Empty body, so Back does nothing; the page leaves only by the close button, the done page or
     * onStop.
     */
    @Override
    public void onBackPressed() {
        // 禁止返回
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_boost);
        logEvent("autoboost_startpage_viewed");
        AnalyticsTracker.logSimpleEvent("AutoBoost_StartPage_Viewed");
        StatusBarUtils.setTransparentStatusBar(this);

        // 检查 RC：是否使用自定义 app icon
        ImageView boostIcon = findViewById(R.id.boost_icon);
        // The icon is replaced only when this flag is true; otherwise the layout's own drawable
        // stays.
        boolean useCustomIcon = RemoteConfig.getBoolean(false, "Application", "Modules",
                "AutoBoost", "AppIcon", "Enable");
        if (useCustomIcon) {
            boostIcon.setImageDrawable(
                    AppCompatResources.getDrawable(this, R.drawable.auto_boost_icon));
        }

        valueText = findViewById(R.id.boost_value);
        animationView = findViewById(R.id.lottie_anim);
        adContainer = findViewById(R.id.ad_container);

        findViewById(R.id.close).setOnClickListener(this::onCloseClicked);

        // 记录初始内存占用百分比
        long usedMemory = MemoryUtils.getUsedMemory();
        long totalMemory = MemoryUtils.getTotalMemory();
        // The math is done in long, so multiplying by 100 cannot overflow. For example, 3 GB used
        // of 4 GB gives 300/4 = 75.
        initialPercent = (int) (usedMemory * 100 / totalMemory);

        // 检查 RC：是否显示首卡广告
        loadCardAd();

        // 开始扫描应用内存
        loadAppMemory();
    }

    /**
     * Drops the scan or kill under way, so its result opens nothing after the page is gone, and
     * releases the manager and any card ad. The field is nulled so a release never runs twice.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        HSAppMemoryManager.o().ooO();
        AutoBoostManager.INSTANCE.release();
        if (expressAdView != null) {
            expressAdView.release();
            expressAdView = null;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Finishing here means that once the page is hidden it is closed rather than left behind
        // in the back stack.
        finish();
    }

    private void onFirstCardAdLoaded(AutoSwitchAd adView) {
        // Kept in the field so onDestroy can release it.
        expressAdView = adView;
        showCardAd(adView);
    }

    public final void loadCardAd() {
        AutoBoostManager manager = AutoBoostManager.INSTANCE;
        // The channel check comes first; if it fails, the flag is not read at all.
        if (!manager.isChannelAllowed()) return;

        // 检查 RC：firstcardad_show 是否开启
        boolean cardAdEnabled = FeatureFlagReader.getBoolean("topic-7rl8yqdj7",
                "if_firstcardad_show", false);
        if (!cardAdEnabled) return;

        // The result arrives through onFirstCardAdLoaded, not as a return value.
        manager.showAutoBoostAd(this, this::onFirstCardAdLoaded);
    }

    private void onCloseClicked(View view) {
        logEvent("autoboost_startpage_closed");
        AnalyticsTracker.logSimpleEvent("AutoBoost_StartPage_Closed");
        // Records the close through BoostPageHelper before the page finishes.
        BoostPageHelper.markStartPageClosed();
        finish();
    }

    public final void logEvent(String event) {
        // Every event from this page is logged under the same topic key.
        AnalyticsReporter.logEvent("topic-7rl8yqdj7", event);
    }

    public final void loadAppMemory() {
        HSAppMemoryManager.o().o0(MemoryFilterFactory.createFilter(false));
        // Only o0 and oo have bodies; C and o ignore their calls.
        HSAppMemoryManager.o().OO0(new HSAppMemoryManager.c() {
            @Override
            public void o0() {
                playProgressAnimation();
            }

            @Override
            public void oo(List<HSAppMemory> list, long progress) {
                // Chains straight into the kill pass with the list this callback received.
                killAppsInList(list);
            }

            @Override
            public void C(int count, int omitCount, HSAppMemory currentProgressItem) {
            }

            @Override
            public void o(int count, String deepScanResult) {
            }
        });
    }

    public final void playProgressAnimation() {
        // 动画结束后尝试展示全屏广告
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showFullScreenAd();
            }
        });
        animationView.playAnimation();

        // 百分比数字动画：0 → 99
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 99);
        valueAnimator.addUpdateListener(animation100 -> updateValueText(valueAnimator, animation100));
        valueAnimator.setDuration(3000);
        valueAnimator.start();
    }

    private void updateValueText(ValueAnimator valueAnimator, ValueAnimator animation100) {
        // Reads the captured animator rather than the parameter; both refer to the same object.
        int anim = (int) valueAnimator.getAnimatedValue();
        valueText.setText(String.valueOf(anim));
    }

    public final void showFullScreenAd() {
        // Either of the two callers may arrive first. Whichever finds the other still pending
        // returns here, and the later one goes on.
        if (animationView.isAnimating()) return;
        if (!scanFinished) return;

        AutoBoostManager manager = AutoBoostManager.INSTANCE;
        // With interstitials off, the page goes straight to the done page.
        if (!manager.isInterstitialOpen()) {
            goToDonePage();
            return;
        }

        InterstitialAdWrapper nativeAd = manager.getNativeAd();
        // When the manager has no ad ready, it preloads one under the manager's preload name and
        // takes the first ad fetched. If none comes, it falls through to the done page.
        if (nativeAd == null) {
            String name = manager.getPreloadName();
            AdUtils.preloadInterstitialAds(1, name);
            List<InterstitialAdWrapper> adList = AdUtils.fetchInterstitialAds(name);
            if (adList == null || adList.isEmpty()) {
                nativeAd = null;
            } else {
                nativeAd = adList.get(0);
            }
            if (nativeAd == null) {
                goToDonePage();
                return;
            }
        }

        try {
            // An effectively final copy, so the listener below can release this ad.
            InterstitialAdWrapper finalAd = nativeAd;
            nativeAd.setInterstitialAdListener2(new InterstitialAdWrapper.InterstitialAdListener() {
                @Override
                public void onAdDisplayed2() {
                    logEvent("autoboost_fullad_viewed");
                    AnalyticsTracker.logSimpleEvent("AutoBoost_FullAd_Viewed");
                }

                @Override
                public void onAdDisplayFailed2(AcbError error) {
                    // If the ad cannot display, it is released and the page still moves on, so the
                    // flow never stops at a failed ad.
                    finalAd.release2();
                    goToDonePage();
                }

                @Override
                public void onAdClicked() {
                    logEvent("autoboost_fullad_clicked");
                    AnalyticsTracker.logSimpleEvent("AutoBoost_FullAd_Clicked");
                }

                @Override
                public void onAdClosed() {
                    // Closing the ad is the normal way on to the done page.
                    goToDonePage();
                    finalAd.release2();
                }
            });
            // If show2 throws, the catch below still sends the user to the done page.
            nativeAd.show2(this);
        } catch (RemoteException e) {
            goToDonePage();
        }
    }

    public final void showCardAd(AutoSwitchAd adView) {
        adView.setExpressAdViewListener(new AutoSwitchAd.ExpressAdViewListener() {
            @Override
            public void onAdViewed() {
                logEvent("autoboost_firstcardad_viewed");
            }

            @Override
            public void onAdClicked() {
                logEvent("autoboost_firstcardad_clicked");
            }
        });
        adContainer.setVisibility(View.VISIBLE);
        // Clearing first keeps only this ad in the container.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.show();
    }

    public final void killAppsInList(List<HSAppMemory> list) {
        HSAppMemoryManager.o().oo(list, new HSAppMemoryManager.c() {
            @Override
            public void o0() {
            }

            @Override
            public void oo(List<HSAppMemory> killedList, long killedMemory) {
                // 加速完成后重新测量内存占用
                currentPercent = (int) (MemoryUtils.getUsedMemory() * 100 / MemoryUtils.getTotalMemory());
                // 确保至少显示1%的提升
                if (currentPercent >= initialPercent) {
                    // Forces the reported gain to at least 1. With initial 75 and a measured 75 or
                    // more, current becomes 74 and the done page shows 1.
                    currentPercent = initialPercent - 1;
                }
                // Must be set before the call below, or showFullScreenAd would return at its
                // second check.
                scanFinished = true;
                showFullScreenAd();
            }

            @Override
            public void C(int i, int i1, HSAppMemory hsAppMemory) {
            }

            @Override
            public void o(int i, String s) {
            }
        });
    }

    /**
     * Only reached after scanFinished is set, so currentPercent is filled and the gain,
     * initialPercent - currentPercent, is at least 1.
     */
    public final void goToDonePage() {
        // 跳转到加速完成页
        AutoBoostDoneActivity.launch(this, initialPercent - currentPercent);
        // Replaces the default transition with a short fade before this page finishes.
        overridePendingTransition(R.anim.fade_in_short_boost, R.anim.fade_out_short_boost);
        finish();
    }

}
