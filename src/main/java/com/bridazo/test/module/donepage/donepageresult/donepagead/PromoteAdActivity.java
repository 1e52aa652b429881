/*
 * Shows a done page that pairs an express ad taken from AutoSwitchManager with an entrance card.
 * onCreate builds both, wires the entrance listener and, from the remote "ad_format" value,
 * creates one interstitial holder. When the entrance is viewed it shows the express ad. When it is
 * clicked, the interstitial placement runs first and the entrance card is shown afterwards. The
 * fields are shared across these callbacks, onPostResume schedules a promote after two seconds,
 * and onDestroy releases every ad and view and clears the fields.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagead;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.cleaner.booster.support.AdHolder;
import com.drabevik.max.cleaner.booster.support.AdUtils;
import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AppSession;
import com.drabevik.max.cleaner.booster.support.AutoSwitchAd;
import com.drabevik.max.cleaner.booster.support.AutoSwitchManager;
import com.drabevik.max.cleaner.booster.support.DefaultExpressAdPresenter;
import com.drabevik.max.cleaner.booster.support.DonePageAdFactory;
import com.drabevik.max.cleaner.booster.support.DonePageInterstitialPlacement;
import com.drabevik.max.cleaner.booster.support.EntranceCard;
import com.drabevik.max.cleaner.booster.support.EntranceListener;
import com.drabevik.max.cleaner.booster.support.ExpressAdPresenter;
import com.drabevik.max.cleaner.booster.support.FeatureFlagReader;
import com.drabevik.max.cleaner.booster.support.InterstitialAdWrapper;
import com.drabevik.max.cleaner.booster.support.NetworkUtils;
import com.drabevik.max.cleaner.booster.support.PromoteManager;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.R;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceLottieAnimationView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceStaticView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;

public class PromoteAdActivity extends DonePageContentBaseActivity {

    /**
     * Assigned only in showExpressAd; if it is still null when the entrance is viewed, the page
     * finishes instead of showing an ad.
     */
    public ExpressAdPresenter expressAd;
    /**
     * Returned by getContentName; it starts as "FullAds" and becomes "ExpressAd" once
     * showExpressAd runs.
     */
    public String adType = "FullAds";
    /**
     * Created with the activity, so posted runnables run on its thread; onDestroy drops anything
     * still queued.
     */
    public Handler handler = new Handler();

    public EntranceCard entranceView;
    /**
     * True unless the intent asks to remove the entrance animator; the same value also switches
     * animation on the express ad.
     */
    public boolean useLottieAnimation;
    /**
     * onCreate creates at most one of these: "ad_format" 0 (or missing) gives donePageAd, 1 gives
     * donePageBackAd, and any other value leaves both null.
     */
    public AdHolder donePageAd,donePageBackAd;
    @Nullable
    public InterstitialAdWrapper adHolder;


    /**
     * Bound to the toolbar's navigation button; it logs the click before closing the page.
     */
    private void onBackClicked(View view) {
        AnalyticsTracker.logSimpleEvent("DonePage_BackBtn_Clicked");
        finish();
    }

    @Override
    public void applyTopInset() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        StatusBarUtils.makeTranslucent(this);
        RelativeLayout mainView = findViewById(R.id.main_view);
        mainView.setPadding(mainView.getPaddingLeft(), mainView.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),
                mainView.getPaddingRight(), mainView.getPaddingBottom());
    }

    @Override
    public String getContentName() {
        return adType;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promote_ad);
        AdUtils.prepare(this);

        FrameLayout hotAppContainer = findViewById(R.id.content_container);
        AutoSwitchAd adWrapper = AutoSwitchManager.getInstance().getAd();
        if (adWrapper != null) {
            showExpressAd(adWrapper, hotAppContainer);
        } else {
            // finish() does not stop onCreate, so the rest of the page is still built even when no
            // ad was available.
            finish();
        }
        // The flag is read twice with a default of 0, so a missing value takes the "DonePage"
        // branch.
        if (FeatureFlagReader.getDouble("topic-73xuzgxoa", "ad_format", 0d) == 0d) {
            donePageAd = DonePageAdFactory.createAdHolder(this,entrance,getContentName(),origin,"DonePage");
        } else if (FeatureFlagReader.getDouble("topic-73xuzgxoa", "ad_format", 0d) == 1d){
            donePageBackAd = DonePageAdFactory.createAdHolder(this,entrance,getContentName(),origin,"DonePageBack");
        }
        // The holder is loaded here, ahead of onEntranceClicked, which passes donePageAd to the
        // interstitial placement.
        if (donePageAd != null) {
            donePageAd.load();
        }
        if (donePageBackAd != null) {
            donePageBackAd.load();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(pageTitle);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        useLottieAnimation = !getIntent().getBooleanExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false);
        entranceView = useLottieAnimation ? new EntranceLottieAnimationView(this) : new EntranceStaticView(this);
        // An empty title is filled from the subtitle, so title "" and subtitle "Cleaned" become
        // title "Cleaned" and an empty subtitle.
        if (TextUtils.isEmpty(labelTitle)) {
            labelTitle = labelSubtitle;
            labelSubtitle = "";
        }
        new StringBuilder("onCreate: entranceView = ").append(entranceView).toString();
        entranceView.setLabelTitle(labelTitle);
        entranceView.setLabelSubtitle(labelSubtitle);
        entranceView.setEntranceListener(new EntranceListener() {

            @Override
            public void onEntranceViewed() {
                if (isFinishing()) {
                    return;
                }
                if (expressAd == null) {
                    finish();
                } else {
                    AnalyticsReporter.reportWithTopic("topic-73xuzgxoa","done_express_ad_chance");
                    expressAd.show();
                    expressAd.setAnimationEnabled(useLottieAnimation);
                    AnalyticsTracker.logEvent("DonePage_Viewed", "Entrance", entrance,
                            "Content", getContentName(), "origin", origin,
                            "IsNetworkConnected", String.valueOf(NetworkUtils.isNetworkConnected()));
                    if (TextUtils.equals(origin, "CardList")) {
                        AnalyticsTracker.logEvent("DonePage_Viewed_FromCardList", "Entrance", entrance,
                                "Content", getContentName(), "origin", origin,
                                "IsNetworkConnected", String.valueOf(NetworkUtils.isNetworkConnected()));
                    }
                    AnalyticsReporter.report("donepage_viewed");
                }
            }

            @Override
            public void onEntranceClicked() {
                if (isFinishing()) {
                    return;
                }
                // The executed flag makes this runnable show the entrance at most once, even if it
                // is run again.
                final Runnable showEntranceAfterAd = new Runnable() {
                    private boolean executed = false;
                    @Override
                    public void run() {
                        if (executed) {
                            return;
                        } else {
                            executed = true;
                        }
                        entranceView.show();
                    }
                };
                if (donePageAd == null) {
                    showEntranceAfterAd.run();
                    return;
                }
                showInterstitialAd();
            }
        });
        // The listener removes itself on the first layout pass, so reset runs once, after the
        // entrance view has been laid out.
        entranceView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            entranceView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            if (isFinishing()) {
                                return;
                            }
                            entranceView.reset();
                        }
                    });
        ((FrameLayout) findViewById(R.id.entrance_container)).addView(entranceView.getEntranceView());
    }

    /**
     * Wraps the ad in a presenter drawn into the given container. A click is forwarded to
     * onAdClickedInternal before it is logged, and dismissing the ad closes the page.
     */
    public final void showExpressAd(AutoSwitchAd adWrapper, FrameLayout container) {
        AnalyticsReporter.report("doneexpress_chance");
        expressAd = new DefaultExpressAdPresenter(this, adWrapper, container);
        expressAd.setAdListener(new ExpressAdPresenter.AdListener() {
            @Override
            public void onAdViewed() {
                AnalyticsTracker.logSimpleEvent("donefullads_viewed");
                AnalyticsTracker.logSimpleEvent("Donepage_ad_Viewed");
                AnalyticsTracker.logSimpleEvent("Donepage_Express_Ad_Viewed");
                AnalyticsReporter.report("doneexpress_viewed");
            }

            @Override
            public void onAdClicked() {
                onAdClickedInternal();
                AnalyticsTracker.logSimpleEvent("Donepage_Express_Ad_Clicked");
                AnalyticsReporter.report("doneexpress_clicked");
            }

            @Override
            public void onAdDismiss() {
                AnalyticsTracker.logSimpleEvent("Btn_DonePage_Close_Clicked");
                PromoteAdActivity.this.finish();
            }
        });
        // This is set after the listener is attached, so later calls to getContentName report
        // "ExpressAd".
        adType = "ExpressAd";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        DonePageInterstitialPlacement.getInstance().release();
        if (entranceView != null) {
            entranceView.release();
        }
        if (donePageAd != null) {
            donePageAd.release();
            donePageAd = null;
        }
        if (donePageBackAd != null) {
            donePageBackAd.release();
            donePageBackAd = null;
        }
        if (expressAd != null) {
            expressAd.release();
            expressAd = null;
        }
        if (adHolder != null) {
            adHolder.release2();
            adHolder = null;
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                PromoteManager.getInstance().show(PromoteAdActivity.this, AppSession.getInstance().getCurrentSession());
            }
        }, 2000);
    }

    @Override
    public void onResume() {
        super.onResume();
        new StringBuilder("onResume: entranceView != null?").append(entranceView != null).toString();
        if (entranceView != null) {
            entranceView.hide();
        }
    }
    /**
     * Asks the placement whether donePageAd is valid. If it is, the interstitial is shown and the
     * entrance appears when it is dismissed; if not, the entrance appears at once.
     */
    public final void showInterstitialAd() {
        AnalyticsTracker.logEvent("DonePage_InterstitialAdPlacement_Viewed", "Entrance", entrance,
                "Origin", origin);
        AnalyticsReporter.reportWithTopic("topic-73xuzgxoa", "done_interstitial_ad_chance");
        DonePageInterstitialPlacement.getInstance().checkValidity(donePageAd, new DonePageInterstitialPlacement.ValidityCallback() {
            @Override
            public void onValidityChecked(final boolean isValid, boolean isEnabled) {
                new StringBuilder("showInterstitialAd: DonePageInterstitialPlacement.Callback isValid = ").append(isValid).toString();
                if (isValid) {
                    DonePageInterstitialPlacement.getInstance().show(PromoteAdActivity.this, new DonePageInterstitialPlacement.ShowCallback() {
                        @Override
                        public void onShown() {
                        }

                        @Override
                        public void onDismissed() {
                            entranceView.show();
                        }
                    });
                }else {
                    entranceView.show();
                }
            }
        });
    }



}
