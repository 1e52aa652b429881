/*
 * Runs the app's launch screen: it reads remote feature flags, may show a splash ad and up to two
 * interstitial ads, then opens either the main screen or a specific feature page named in the
 * launching intent. Each stage is a Runnable handed to executeStep, and each ad callback (shown,
 * failed, dismissed, closed) hands the next Runnable to executeStep, so control moves through a
 * chain of steps. The isAdOpen flag, set in onCreate before the first step runs, decides whether a
 * second interstitial with placement "SplashSecond" is inserted before the final destination.
 * chooseNextTask picks that destination from the EXTRA_KEY_FUNCTION_NAME_JUMP_TO extra. Analytics
 * events are logged at each ad event, and some are tagged by the requested feature.
 */
package com.bridazo.test;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.drabevik.max.cleaner.booster.support.AcbError;
import com.drabevik.max.cleaner.booster.support.AdSwitchManager;
import com.drabevik.max.cleaner.booster.support.AdUtils;
import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.CleanPageLauncher;
import com.drabevik.max.cleaner.booster.support.EventTracker;
import com.drabevik.max.cleaner.booster.support.FeatureFlagReader;
import com.drabevik.max.cleaner.booster.support.InterstitialAdWrapper;
import com.drabevik.max.cleaner.booster.support.SplashAd;
import com.drabevik.max.cleaner.booster.support.SplashAdListener;
import com.drabevik.max.cleaner.booster.support.WifiSafeUtils;
import com.bridazo.test.adwrapper.splash.AcbSplashAdManagerWrapper;
import com.bridazo.test.main.MainActivity;
import com.bridazo.test.module.appmanagement.AppManagerActivity;
import com.bridazo.test.module.clipboardmanager.ClipboardManagerActivity;
import com.bridazo.test.module.notificationorganizer.activity.OrganizerBlockedActivity;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessageActivity;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.module.specificclean.qqclean.QQCleanUtils;
import com.bridazo.test.utils.CoolerEventManager;

import java.util.List;

/**
 * 整个应用程序的入口Activity。包括显示Splash以及进入MainActivity。
 */
public class EnterAppActivity extends HSAppCompatActivity {
    /**
     * Holds the Runnable most recently passed to executeStep. It is set before the step runs, so a
     * step that starts another step leaves the inner one stored here.
     */
    public Runnable nextStep;
    /**
     * Copy of the "if_ad_open" flag (default false), read in onCreate. onAdDismissed and
     * InterstitialStep.navigateNext read it to decide whether the "SplashSecond" interstitial runs
     * before leaving this screen.
     */
    public boolean isAdOpen = false;

    /**
     * Runs the step at once on the calling thread rather than posting it. A step that moves on
     * inside its own run therefore nests its calls, and a null step is silently ignored.
     */
    public final void executeStep(Runnable runnable) {
        if (runnable != null) {
            nextStep = runnable;
            runnable.run();
        }
    }

    /**
     * Resolves the final destination. A missing or empty jump extra leads to the main screen, and
     * any non-empty value goes to jumpToFunctionTask, even when the value is not one that task
     * recognizes.
     */
    public final Runnable chooseNextTask() {
        String jumpToFunctionName = getIntent().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
        return TextUtils.isEmpty(jumpToFunctionName) ? launchMainTask : jumpToFunctionTask;
    }

    /**
     * Final step when no feature was requested: it opens the main screen and closes this launch
     * activity.
     */
    public Runnable launchMainTask = new Runnable() {
        @Override
        public void run() {
            launchMain();
            // Finishing removes this launch screen from the back stack, so Back from the main
            // screen does not come back to the splash.
            finish();
        }

        public final void launchMain() {
            Intent intent = new Intent(EnterAppActivity.this, MainActivity.class);
            // NEW_TASK with CLEAR_TOP and SINGLE_TOP reuses an existing main screen instance,
            // clearing anything above it, instead of stacking a second copy. EXTRA_KEY_FROM_SPLASH
            // tells the main screen it was opened from here.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("EXTRA_KEY_FROM_SPLASH", true);
            startActivity(intent);
            overridePendingTransition(R.anim.main_activity_in, R.anim.enter_app_activity_out);
        }
    };

    /**
     * First step run from onCreate. It shows the splash ad when the "if_splash_open" flag allows
     * it, and otherwise goes straight to the "SplashSecond" interstitial after a fixed delay.
     */
    public Runnable splashTask = new Runnable() {
        private static final String PLACEMENT_SPLASH = "Splash";

        @Override
        public void run() {
            // The flag defaults to true, so the splash ad path is taken unless the remote config
            // turns it off.
            boolean isSplashOpen = FeatureFlagReader.getBoolean("topic-7r07nzb8m", "if_splash_open", true);
            if (isSplashOpen) {
                showSplashAd();
            } else {
                // With the splash ad off, the screen stays for 2000 ms before the "SplashSecond"
                // interstitial is tried. This Handler is tied to the thread running the step,
                // which is the main thread when called from onCreate.
                new Handler().postDelayed(this::navigateToSecondSplash, 2000L);
            }
        }

        private void navigateToSecondSplash() {
            executeStep(new InterstitialStep("SplashSecond"));
        }

        // Shows the full-screen splash ad inside this activity's own layout. When no splash type
        // is available or the container view is missing, it falls back to an interstitial with
        // placement "Splash", whose navigateNext may chain on to "SplashSecond".
        public final void showSplashAd() {
            final String splashType = getSplashType();
            // An empty type means ads are switched off (see getSplashType). That path skips
            // setContentView entirely, so no layout is inflated for it.
            if (TextUtils.isEmpty(splashType)) {
                executeStep(new InterstitialStep(PLACEMENT_SPLASH));
                return;
            }

            // The layout must be set before findViewById, or the container lookup always returns
            // null.
            setContentView(R.layout.activity_enter_app);
            final ViewGroup splashContainerViewGroup = findViewById(R.id.splash_ad_container_cn);
            if (splashContainerViewGroup == null) {
                executeStep(new InterstitialStep(PLACEMENT_SPLASH));
                return;
            }

            AnalyticsTracker.logEvent("Splash_Should_Show_Ads", "Process", "Main");
            // prepare is called before show so the ad wrapper is set up before it is asked to
            // display into the container.
            AcbSplashAdManagerWrapper.prepare();
            AnalyticsReporter.reportEvent("splash_ad_chance");

            AcbSplashAdManagerWrapper.show(EnterAppActivity.this, splashContainerViewGroup, splashType, new SplashAdListener() {
                // Time in milliseconds when the ad was reported viewed. It stays -1 if onAdViewed
                // never fires, which onAdDismissed treats as unknown.
                public long adShownTime = -1L;

                @Override
                public void onAdFailed(final AcbError adError) {
                    // A failed splash ad does not end the flow: it goes on to the "Splash"
                    // interstitial, which can itself chain to "SplashSecond".
                    executeStep(new InterstitialStep(PLACEMENT_SPLASH));
                    // When no error object is given, the code is logged as "-100" so the event
                    // still carries a value.
                    AnalyticsTracker.logEvent("Splash_Ad_Failed", "Code", adError != null ? String.valueOf(adError.getCode()) : "-100");
                }

                @Override
                public void onAdClicked(final SplashAd splashAd) {
                    AnalyticsTracker.logSimpleEvent("Splash_Ad_Clicked");
                    AnalyticsTracker.logSimpleEvent("SplashAd_Clicked");
                    AnalyticsReporter.reportTopicEvent("topic-7r07nzb8m", "splashad_clicked");
                    AnalyticsReporter.reportEvent("splash_ad_clicked");
                }

                @Override
                public void onAdDismissed(final SplashAd splashAd) {
                    // Example: viewed at 10000 ms and dismissed at 12500 ms gives a showTime of
                    // 2500. If the ad was never viewed, adShownTime is still -1 and showTime
                    // becomes -1.
                    final long showTime = adShownTime > 0 ? (System.currentTimeMillis() - adShownTime) : -1;

                    // Buckets the duration rather than logging the raw number: 2500 becomes "<3s",
                    // 3000 or more becomes ">=3s", and a negative value becomes "-1".
                    AnalyticsTracker.logEvent("Splash_Ad_Dismissed", "Time", showTime < 0 ? "-1" : (showTime < 3 * 1000 ? "<3s" : ">=3s"));

                    // With ads open, the splash container is hidden so it does not stay visible
                    // behind the second interstitial. The flow then goes through "SplashSecond",
                    // not straight to the destination.
                    if (isAdOpen) {
                        splashContainerViewGroup.setVisibility(View.INVISIBLE);
                        executeStep(new InterstitialStep("SplashSecond"));
                    } else {
                        executeStep(chooseNextTask());
                    }
                }

                @Override
                public void onAdViewed(final SplashAd splashAd) {
                    adShownTime = System.currentTimeMillis();
                    AnalyticsTracker.logEvent("Splash_Ad_Viewed", "Process", "Main");
                    AnalyticsTracker.logSimpleEvent("SplashCN_SplashAd_Splash_AdViewed");
                    AnalyticsTracker.logSimpleEvent("SplashAd_Viewed");
                    AnalyticsReporter.reportTopicEvent("topic-7r07nzb8m", "splashad_viewed");
                    AnalyticsReporter.reportEvent("splash_ad_viewed");
                }
            });
        }

        // Returns "SplashNew" only when ads are globally enabled. Otherwise it returns an empty
        // string, which showSplashAd treats as the signal to skip the splash ad.
        public final String getSplashType() {
            if (AdSwitchManager.isAdsEnabled()) {
                return "SplashNew";
            } else {
                return "";
            }
        }
    };

    /**
     * Final step when a feature was requested: it opens the matching feature screen and closes
     * this activity without a transition animation.
     */
    public Runnable jumpToFunctionTask = new Runnable() {
        @Override
        public void run() {
            jumpToFunction();
            finish();
            overridePendingTransition(0, 0);
        }

        // Starts the screen named by the jump extra. It goes back to the main screen when the
        // extra is missing or empty.
        public final void jumpToFunction() {

            String jumpToFunctionName = getIntent().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
            // This branch goes through executeStep, so nextStep points at launchMainTask. That
            // task finishes the activity itself before the return.
            if (getIntent() == null || TextUtils.isEmpty(jumpToFunctionName)) {
                executeStep(launchMainTask);
                return;
            }

            // Matches exact string values. A value with no case here starts no screen, but the
            // finish below still closes this activity, so the user leaves without landing
            // anywhere.
            switch (jumpToFunctionName) {
                case "EXTRA_VALUE_CLEAN_DOWNLOAD":
                    CleanPageLauncher.startCleanDownload(EnterAppActivity.this);
                    break;
                case "EXTRA_KEY_JUMP_TO_CLEAN_APP_CACHE":
                    startActivity(new Intent(EnterAppActivity.this, AppManagerActivity.class));
                    break;
                case "EXTRA_VALUE_WE_CHAT_CLEAN":
                    CleanPageLauncher.startWeChatClean(EnterAppActivity.this);
                    break;
                case "EXTRA_VALUE_CPU":
                    CleanPageLauncher.startCpu(EnterAppActivity.this);
                    break;
                case "EXTRA_VALUE_MEMORY":
                    CleanPageLauncher.startMemory(EnterAppActivity.this);
                    break;
                case "EXTRA_VALUE_FILE_SCAN":
                    CleanPageLauncher.startFileScan(EnterAppActivity.this);
                    break;
                case "EXTRA_VALUE_BIG_FILES":
                    CleanPageLauncher.startBigFiles(EnterAppActivity.this);
                    break;
                case "EXTRA_VALUE_DUPLICATE_PHOTOS":
                    CleanPageLauncher.startDuplicatePhotos(EnterAppActivity.this);
                    break;
                case "EXTRA_VALUE_JUNK":
                    CleanPageLauncher.startJunk(EnterAppActivity.this);
                    break;
                case "EXTRA_VALUE_BATTERY_SAVE":
                    CleanPageLauncher.startBatterySave(EnterAppActivity.this);
                    break;
                case "EXTRA_VALUE_APP_MANAGER":
                    CleanPageLauncher.startAppManager(EnterAppActivity.this);
                    break;
                // The organizer detail screen is marked as opened from a notification click. The
                // origin name from the incoming intent is passed through unchanged, and it is null
                // if it was absent.
                case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL": {
                    Intent intent = new Intent(EnterAppActivity.this, OrganizerBlockedActivity.class);
                    intent.putExtra("EXTRA_IS_START_FROM_NOTIFICATION_CLICK", true);
                    intent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME", getIntent().getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                    startActivity(intent);
                }
                break;
                // Unlike the organizer case, the origin name is a fixed string here, not copied
                // from the incoming intent.
                case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE": {
                    Intent intent = new Intent(EnterAppActivity.this, PrivateMessageActivity.class);
                    intent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Toggle_PrivateMessage");
                    startActivity(intent);
                }
                break;
                case "EXTRA_VALUE_SECURITY":
                    CleanPageLauncher.startSecurity(EnterAppActivity.this);
                    break;
                // CLEAR_TOP with SINGLE_TOP brings an existing clipboard screen forward instead of
                // creating another one. NEW_TASK is not added, unlike the main-screen launch.
                case "EXTRA_VALUE_CLIPBOARD_MANAGER": {
                    Intent intent = new Intent(EnterAppActivity.this, ClipboardManagerActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);

                }
                break;
                case "EXTRA_VALUE_SMART_MANAGER":
                    CleanPageLauncher.startSmartManager(EnterAppActivity.this);
                    break;
                case "EXTRA_VALUE_WIFI_SAFE": {
                    WifiSafeUtils.startWifiSafe(EnterAppActivity.this);
                }
                break;
                case "EXTRA_VALUE_DAILY_NEWS":
                    CleanPageLauncher.startDailyNews(EnterAppActivity.this);
                    break;
                case "EXTRA_VALUE_QQ_CLEAN": {
                    QQCleanUtils.startQQClean(EnterAppActivity.this);
                }
                break;
                case "EXTRA_VALUE_DATA_THIEVES":
                    CleanPageLauncher.startDataThieves(EnterAppActivity.this);
                    break;
                // The forwarded EXTRA_ORIGIN_NAME is the same extra that the interstitial
                // analytics check for "ShortCut", so the safe box screen gets the origin that
                // produced the shortcut or push tag.
                case "EXTRA_VALUE_SAFE_BOX": {
                    final Intent intent = new Intent(EnterAppActivity.this, SafeBoxHomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("EXTRA_ORIGIN_NAME", getIntent().getStringExtra("EXTRA_ORIGIN_NAME"));
                    startActivity(intent);
                }
                break;
            }
            // The activity closes after any case, including unmatched values, and the zero
            // animations make the switch to the feature screen look instant.
            finish();
            overridePendingTransition(0, 0);
        }
    };

    /**
     * One interstitial-ad step for a single placement, "Splash" or "SplashSecond". Each way it can
     * end (no ad, closed, display failed, exception) goes through navigateNext, so the chain
     * always moves on.
     */
    public class InterstitialStep implements Runnable {
        /**
         * Read by navigateNext to choose the follow-up step, and by the analytics callbacks to
         * choose between the splash and enter-main event names.
         */
        public String placement;

        public InterstitialStep(final String placement) {
            this.placement = placement;
        }

        /**
         * 这一次中间页展示结束。
         */
        public final void navigateNext() {
            // Example: with isAdOpen true, "Splash" leads to a "SplashSecond" step, and that step,
            // failing this test, goes to chooseNextTask. This caps the chain at two interstitials;
            // with isAdOpen false, "Splash" goes straight to the destination.
            if (isAdOpen && "Splash".equals(placement)) {
                executeStep(new InterstitialStep("SplashSecond"));
            } else {
                executeStep(chooseNextTask());
            }
        }

        @Override
        public void run() {
            showInterstitialAd();
        }

        /**
         * 展示中间页广告
         */
        public final void showInterstitialAd() {
            // A final local copy is taken so the anonymous listener below captures a fixed value
            // rather than the public field, which could be reassigned.
            final String placement = this.placement;

            // The placement is activated before fetching, so the fetch below asks for ads in a
            // placement that has just been switched on.
            AdUtils.activatePlacement(placement);
            final List<InterstitialAdWrapper> iAdWrapperList = AdUtils.fetchInterstitialAds(placement);

            // With no ad ready, the step moves on at once, with no waiting or retry.
            if (iAdWrapperList.isEmpty()) {
                navigateNext();
            } else {
                // Only the first ad in the list is used, and any others are not touched here.
                final InterstitialAdWrapper interstitialAdWrapper = iAdWrapperList.get(0);
                try {
                    interstitialAdWrapper.setInterstitialAdListener2(new InterstitialAdWrapper.InterstitialAdListener() {
                        @Override
                        public void onAdClosed() {
                            // The ad is released before moving on, so the next step may start a
                            // new ad without this one still held.
                            interstitialAdWrapper.release2();
                            navigateNext();
                        }

                        @Override
                        public void onAdDisplayed2() {
                            // Events are split by placement: "SplashSecond" logs the
                            // enter-main-page names, and any other placement logs splash names. A
                            // splash-path interstitial is therefore counted alongside the splash
                            // ad's own views.
                            if ("SplashSecond".equals(placement)) {
                                AnalyticsTracker.logSimpleEvent("EnterMainAd_Viewed");
                                AnalyticsReporter.reportTopicEvent("topic-7r07nzb8m", "entermainad_viewed");
                            } else {
                                AnalyticsTracker.logSimpleEvent("SplashAd_Viewed");
                                AnalyticsReporter.reportTopicEvent("topic-7r07nzb8m", "splashad_viewed");
                            }

                            // Extra events tag the view with the feature that led here. Feature
                            // values not listed below, or no feature at all, add nothing beyond
                            // the placement events above.
                            String jumpToFunctionName = getIntent().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
                            if (!TextUtils.isEmpty(jumpToFunctionName)) {
                                switch (jumpToFunctionName) {
                                    case "EXTRA_VALUE_SAFE_BOX":
                                        // Safe box views are split by origin: only an
                                        // EXTRA_ORIGIN_NAME of exactly "ShortCut" counts as a
                                        // shortcut, and anything else, including null, counts as a
                                        // push.
                                        if ("ShortCut".equals(getIntent().getStringExtra("EXTRA_ORIGIN_NAME"))) {
                                            AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "safebox_shortcut");

                                        } else {
                                            AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "safebox_push");

                                        }
                                        AnalyticsReporter.reportTopicEvent("SAFEBOX_TOPIC_ID", "interstitial_ads_view");
                                        break;
                                    case "EXTRA_VALUE_CLEAN_DOWNLOAD":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "clean downloads");
                                        break;
                                    case "EXTRA_KEY_JUMP_TO_CLEAN_APP_CACHE":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "appcache");
                                        break;
                                    case "EXTRA_VALUE_WE_CHAT_CLEAN":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "wechatclean");
                                        break;
                                    case "EXTRA_VALUE_NOTIFICATION_CENTER_JUNK_NOTIFICATION":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "noticenter_junk");
                                        break;
                                    case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "noticenter_private");
                                        break;
                                    case "EXTRA_VALUE_CLIPBOARD_MANAGER":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "clipboard");
                                        break;
                                    case "EXTRA_VALUE_DAILY_NEWS":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "dailynews");
                                        break;
                                    case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "notiorganizer");
                                        break;
                                    case "EXTRA_VALUE_FILE_SCAN":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "filescan");
                                        break;
                                    case "EXTRA_VALUE_SECURITY":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Viewed", "whichfunc", "security");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                        @Override
                        public void onAdDisplayFailed2(final AcbError adError) {
                            // Handled the same as a close, so a failed display still moves the
                            // flow on rather than leaving the user on this screen.
                            interstitialAdWrapper.release2();
                            navigateNext();
                        }

                        @Override
                        public void onAdClicked() {
                            // Mirrors onAdDisplayed2 with click event names. The organizer detail
                            // value is tagged "noticenter" here, while the view callback uses
                            // "notiorganizer".
                            String jumpToFunctionName = getIntent().getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
                            if ("SplashSecond".equals(placement)) {
                                AnalyticsTracker.logSimpleEvent("EnterMainAd_Clicked");
                                AnalyticsReporter.reportTopicEvent("topic-7r07nzb8m", "entermainad_clicked");
                            } else {
                                AnalyticsTracker.logSimpleEvent("SplashAd_Clicked");
                                AnalyticsReporter.reportTopicEvent("topic-7r07nzb8m", "splashad_clicked");
                            }

                            if (!TextUtils.isEmpty(jumpToFunctionName)) {
                                switch (jumpToFunctionName) {
                                    case "EXTRA_VALUE_SAFE_BOX":
                                        if ("ShortCut".equals(getIntent().getStringExtra("EXTRA_ORIGIN_NAME"))) {
                                            AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "safebox_shortcut");

                                        } else {
                                            AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "safebox_push");

                                        }
                                        AnalyticsReporter.reportTopicEvent("SAFEBOX_TOPIC_ID", "interstitial_ads_click");
                                        break;

                                    case "EXTRA_VALUE_CLEAN_DOWNLOAD":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "clean downloads");
                                        break;
                                    case "EXTRA_KEY_JUMP_TO_CLEAN_APP_CACHE":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "appcache");
                                        break;
                                    case "EXTRA_VALUE_WE_CHAT_CLEAN":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "wechatclean");
                                        break;
                                    case "EXTRA_VALUE_NOTIFICATION_CENTER_JUNK_NOTIFICATION":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "noticenter_junk");
                                        break;
                                    case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "noticenter_private");
                                        break;
                                    case "EXTRA_VALUE_CLIPBOARD_MANAGER":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "clipboard");
                                        break;
                                    case "EXTRA_VALUE_DAILY_NEWS":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "dailynews");
                                        break;
                                    case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "noticenter");
                                        break;
                                    case "EXTRA_VALUE_FILE_SCAN":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "filescan");
                                        break;
                                    case "EXTRA_VALUE_SECURITY":
                                        AnalyticsTracker.logEvent("ExternalPush_InterstitialAd_Clicked", "whichfunc", "security");
                                        break;
                                    default:
                                        break;
                                }
                            }

                        }
                    });
                    // Showing comes after the listener is set, so the close and failure callbacks
                    // are in place before the ad can report them.
                    interstitialAdWrapper.show2(EnterAppActivity.this);
                } catch (RemoteException e) {
                    // A RemoteException from setting the listener or showing the ad is logged and
                    // the flow moves on, so an ad-service error does not stop the launch.
                    e.printStackTrace();
                    navigateNext();
                }
            }
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before splashTask runs, because the dismiss and navigateNext branches depend on it
        // and can run synchronously inside executeStep.
        isAdOpen = FeatureFlagReader.getBoolean("topic-7r07nzb8m", "if_ad_open", false);

        // Preload the interstitial shown before entering the main page
        if (FeatureFlagReader.getBoolean("topic-7r07nzb8m", "if_ad_open", false)) {
            // Only one ad is preloaded, and only for "SplashSecond". "Splash" interstitials are
            // fetched on demand in showInterstitialAd.
            AdUtils.preloadInterstitialAds(1, "SplashSecond");
        }


        // These page-view events are logged before the ad chain starts, so they record every
        // launch whether or not an ad is shown.
        AnalyticsTracker.logSimpleEvent("SplashPage_Viewed");
        AnalyticsReporter.reportTopicEvent("topic-7r07nzb8m", "splashpage_viewed");
        EventTracker.getInstance().logEvent("Splash_Page_Viewed");
        // This can run the whole chain synchronously. With ads disabled and no interstitial ready,
        // finish has already been called before this line returns, and the next line still runs.
        executeStep(splashTask);
        reportLauncherLaunch();
    }

    public final void reportLauncherLaunch() {
        Intent intent = getIntent();
        // Records "auto" only when the activity was started by a MAIN action with the LAUNCHER
        // category. Starts from notifications, shortcuts or other intents without both are not
        // counted, and a null intent is skipped.
        if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())) {
            CoolerEventManager.getInstance().recordEvent("auto");
        }
    }

}
