/*
 * Hosts the app's main screen: a bottom tab bar and a pager of home, tools, an optional video page
 * and a "me" page, kept in step with each other. Jump intents from notifications, banners, widgets
 * and shortcuts are read in handleJumpIntent and sent to a feature screen, mostly by starting
 * EnterAppActivity with the same target key. PromoManager content is offered at launch, after a
 * done page closes, when the page sits idle and on the first back press. Quitting needs a second
 * back press within 3 seconds and may play an exit ad and an animated goodbye before the activity
 * finishes. State is shared across the lifecycle callbacks through pendingJumpTarget, jumpHandled,
 * quitPending, isExiting, exitAdShown and the static donePageClosed.
 */
package com.bridazo.test.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.drabevik.max.cleaner.booster.support.AcbError;
import com.drabevik.max.cleaner.booster.support.ActivityCallback;
import com.drabevik.max.cleaner.booster.support.ActivityLauncher;
import com.drabevik.max.cleaner.booster.support.AdUtils;
import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AppLaunchChecker;
import com.drabevik.max.cleaner.booster.support.AppSession;
import com.drabevik.max.cleaner.booster.support.BannerAdManager;
import com.drabevik.max.cleaner.booster.support.CleanPageLauncher;
import com.drabevik.max.cleaner.booster.support.DeferredInitializer;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.drabevik.max.cleaner.booster.support.EventBus;
import com.drabevik.max.cleaner.booster.support.EventTracker;
import com.drabevik.max.cleaner.booster.support.ExitSplashManager;
import com.drabevik.max.cleaner.booster.support.ExternalContentController;
import com.drabevik.max.cleaner.booster.support.ForegroundTracker;
import com.drabevik.max.cleaner.booster.support.InterstitialAdManager;
import com.drabevik.max.cleaner.booster.support.InterstitialAdWrapper;
import com.drabevik.max.cleaner.booster.support.LocaleHelper;
import com.drabevik.max.cleaner.booster.support.OrganizerLauncher;
import com.drabevik.max.cleaner.booster.support.PermissionAcquireUtils;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.PlacementContent;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.drabevik.max.cleaner.booster.support.PromoManager;
import com.drabevik.max.cleaner.booster.support.RemoteConfig;
import com.drabevik.max.cleaner.booster.support.ShortcutHelper;
import com.drabevik.max.cleaner.booster.support.ShowAdHelper;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.drabevik.max.cleaner.booster.support.ToolLauncher;
import com.bridazo.test.EnterAppActivity;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.main.home.HomeFragment;
import com.bridazo.test.main.home.HomeScrollFragment;
import com.bridazo.test.main.moretools.MoreToolsFragment;
import com.bridazo.test.main.tabme.MeAnimFragment;
import com.bridazo.test.main.videoandnews.VideoAndNewsFragment;
import com.bridazo.test.main.view.MainRedPointView;
import com.bridazo.test.module.appprotect.AppLockProvider;
import com.bridazo.test.module.appprotect.intruderselfie.IntruderSelfieActivity;
import com.bridazo.test.module.authoritycenter.AuthorityCenterUtils;
import com.bridazo.test.module.clipboardmanager.ClipboardManagerActivity;
import com.bridazo.test.module.privatemessage.homepage.PrivateMessageActivity;
import com.bridazo.test.module.specificclean.qqclean.QQCleanUtils;
import com.bridazo.test.utils.CoolerEventManager;
import com.bridazo.test.view.LottieView;
import com.bridazo.test.view.android.widget.AppViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The only ActivityCallback method overridden here is isJumpHandled, which reads pendingJumpTarget
 * and is also checked by onResume before it schedules idle content.
 */
public class MainActivity extends HSAppCompatActivity implements ActivityCallback {

    // Target function of the last jump intent, cleared in onStop
    @Nullable
    public String pendingJumpTarget;
    /**
     * Result of the most recent handleJumpIntent; while true, onCreate and onIntentChanged skip
     * the launch content so it does not compete with the opened feature.
     */
    public boolean jumpHandled;

    /**
     * The tab layout and the pager select each other through the listeners set up in onCreate.
     * handleJumpIntent reads the tab layout, so both fields must be assigned before it runs.
     */
    public TabLayout bottomTabLayout;
    public AppViewPager viewPager;
    /**
     * Main-looper handler for the delayed shortcut, idle content, deferred init and ad results.
     * onPause removes idleRunnable from it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * True for 3 seconds after a first back press that showed the quit toast; a second press
     * within that window exits.
     */
    public boolean quitPending;

    /**
     * onPageSelected compares the position with this value to log the Me click, and onCreate
     * builds the tag of the restored Me fragment from it.
     */
    public int tabCount = 2; // position of the Me tab, 3 when the video tab is added
    @Nullable
    public InterstitialAdWrapper exitAd;
    @Nullable
    public LottieView exitSplashView;
    /**
     * Set when InterstitialAdManager showed an ad on a back press. After that, tryShowExitSplash
     * returns true at once, so the confirmed quit finishes with no goodbye animation.
     */
    public boolean exitAdShown;

    @Nullable
    public BroadcastReceiver homeKeyReceiver;
    /**
     * Set when the second back press is accepted. From then on, back presses are ignored and idle
     * content is not shown.
     */
    public boolean isExiting;

    /**
     * These runnables are held in fields so that one instance is both posted and removed.
     * onPause's removeCallbacks(idleRunnable) matches only the exact object that was posted, and a
     * new lambda would not match.
     */
    public final Runnable shortcutRunnable = this::createShortcutOnce;
    public final Runnable idleRunnable = this::showIdleContent;

    /** Set as a done page closes; the main page's next resume offers the DoneBackMain content. */
    public static boolean donePageClosed;

    /**
     * Registered in onCreate and removed in onDestroy with this same instance. The result is
     * re-posted on the main-looper handler, so ShowAdHelper.handleResult runs on the main thread
     * whichever thread the bus calls from.
     */
    public final EventBus.Listener statusListener = success -> postAdResult(success);

    /**
     * onResume posts this on most resumes, so a flag stored in the "optimizer_main" preferences
     * keeps the shortcut from being created more than once while the stored flag persists.
     */
    private void createShortcutOnce() {
        PreferenceStore preferences = PreferenceStore.getInstance(
                getApplicationContext(), "optimizer_main");
        boolean shortcutCreated = preferences.getBoolean("PREF_KEY_SHORT_CUT_CREATED", false);
        if (shortcutCreated) {
            return;
        }
        // The flag is written before the shortcut call, so a later resume does not try again even
        // if that call does not complete.
        preferences.putBoolean("PREF_KEY_SHORT_CUT_CREATED", true);
        ActivityLauncher.createShortcut(this, EnterAppActivity.class);
    }

    private void handleAdResult(boolean success) {
        ShowAdHelper.handleResult(success, this);
    }

    private void postAdResult(boolean success) {
        handler.post(() -> handleAdResult(success));
    }

    /** The moment's first valid content, offered afresh; true when one shows. */
    private boolean offerContent(PromoManager moment) {
        // Resetting first makes each offer begin from the moment's first content instead of
        // continuing from an earlier attempt.
        moment.reset();
        return moment.tryShow(this);
    }

    private boolean isDialogShowing() {
        // dialog is inherited from the base activity; a null dialog counts as not showing.
        return dialog != null && dialog.isShowing();
    }

    /** MainIdle: the main page stayed in front with no dialog or goodbye shown. */
    private void showIdleContent() {
        // This check runs when the delay fires, not when the runnable was posted, because an exit
        // or a dialog may have begun during the wait.
        if (!isExiting && !isDialogShowing()) {
            offerContent(PromoManager.MAIN_IDLE);
        }
    }

    private void clearQuitPending() {
        quitPending = false;
    }

    private void finishActivity() {
        finish();
    }

    public final void inflateExitSplash() {
        // A ViewStub can be inflated only once, since it removes itself from the layout when
        // inflated. The null check makes repeated calls return without touching the stub again.
        if (exitSplashView != null) return;

        // Despite its name, this variable holds the view that the stub inflated, not the stub
        // itself.
        View viewStub = ((ViewStub) findViewById(R.id.quit_animate)).inflate();
        // The empty listener makes the overlay consume taps during the goodbye.
        viewStub.setOnClickListener(v -> {
            // Prevent any click event sent to activity behind
        });
        exitSplashView = (LottieView) viewStub.findViewById(R.id.exit_splash_lottie);
    }

    /**
     * Every path ends in showExitSplash: no ad fetched, the ad closed, the ad failed to display,
     * or show2 threw RemoteException. Only a displayed ad delays the goodbye until that ad closes.
     */
    public final void loadExitAd() {
        AdUtils.activatePlacement("BackToLauncher");
        List<InterstitialAdWrapper> exitAds = AdUtils.fetchInterstitialAds("BackToLauncher");
        if (exitAds.isEmpty()) {
            showExitSplash();
            return;
        }
        exitAd = exitAds.get(0);
        try {
            exitAd.setInterstitialAdListener2(new InterstitialAdWrapper.InterstitialAdListener() {

                private void showExitSplashView() {
                    if (exitSplashView != null) {
                        exitSplashView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAdClicked() {

                }

                @Override
                public void onAdClosed() {
                    showExitSplash();
                }

                @Override
                public void onAdDisplayed2() {
                    // 500 ms after the ad appears, the splash view is made visible behind it
                    // without starting the animation. The animation starts only when
                    // showExitSplash runs on close or failure.
                    handler.postDelayed(this::showExitSplashView, 500);
                }

                @Override
                public void onAdDisplayFailed2(AcbError acbError) {
                    showExitSplash();
                }

            });

            exitAd.show2(this);
        } catch (RemoteException e) {
            showExitSplash();
        }
    }

    public final void showExitSplash() {
        // If the activity is already finishing, or the splash was never inflated, there is nothing
        // to animate, so the activity finishes directly.
        if (isFinishing() || exitSplashView == null) {
            finish();
            return;
        }
        exitSplashView.setAnimation("lottie/quit_dog_animation.json", "lottie/quit_dog_images");
        exitSplashView.setVisibility(View.VISIBLE);
        // The listener given to the view calls finish(), so the activity closes through this
        // listener rather than straight after playAnimation returns.
        exitSplashView.setListener(this::finishActivity);
        exitSplashView.playAnimation(false);
        AnalyticsTracker.logEvent("ExitSplash_Animation_Viewed", "which", "goodbyewave");
    }

    public final void reportPushEvent() {
        // handleJumpIntent calls this for every non-empty jump target before the switch, including
        // targets it does not recognise.
        CoolerEventManager.getInstance().onEvent("push");
    }

    public final void trackShowFromSplash() {
        Intent intent = getIntent();
        // Reads the activity's own intent; a missing intent or a missing extra means nothing is
        // logged.
        if (intent != null && intent.getBooleanExtra("EXTRA_KEY_FROM_SPLASH", false)) {
            AnalyticsTracker.logSimpleEvent("MainShowFromSplash");
        }
    }

    @Override
    public void setupStatusBar() {
        // The translucent status bar is requested only on API 19 (KitKat) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtils.setTranslucent(this);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared so that a flag left over from before this instance does not trigger the
        // DoneBackMain content on the first resume.
        donePageClosed = false;
        setContentView(R.layout.activity_main);
        trackShowFromSplash();
        // The shadow view is made visible only below API 21 (Lollipop).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            findViewById(R.id.main_shadow_view).setVisibility(View.VISIBLE);
        }
        bottomTabLayout = (TabLayout) findViewById(R.id.main_bottom_tab_layout);
        viewPager = (AppViewPager) findViewById(R.id.main_fragment_view_pager);

        // Get the reminders point, the more tools fragment updates its count
        MainRedPointView mainRedPointView = (MainRedPointView) findViewById(R.id.reminder_point2);

        // Reuse fragments already restored by the fragment manager instead of creating new instances
        final List<Fragment> fragmentList = new ArrayList<>();
        // FragmentPagerAdapter tags each fragment as "android:switcher:<pager id>:<position>", so
        // this finds the instance the fragment manager restored after recreation. The home slot
        // takes any restored fragment without a type check; a new one is a HomeScrollFragment
        // unless remote config sets MainList Enable to false.
        Fragment homeFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_fragment_view_pager + ":0");
        if (null == homeFragment) {
            if (RemoteConfig.getBoolean(true, "Application", "Modules", "MainList", "Enable")) {
                homeFragment = new HomeScrollFragment();
            } else {
                homeFragment = new HomeFragment();
            }
        }
        fragmentList.add(homeFragment);
        Fragment moreToolFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_fragment_view_pager + ":1");
        // The instanceof test also covers null, so a missing or unexpected fragment is replaced
        // with a new MoreToolsFragment.
        if (!(moreToolFragment instanceof MoreToolsFragment)) {
            moreToolFragment = new MoreToolsFragment();
        }
        ((MoreToolsFragment) moreToolFragment).setCountListener(count -> mainRedPointView.setCount(count));
        fragmentList.add(moreToolFragment);

        // The VideoTab flag defaults to false. When it is on, the red point shifts 24 dp left
        // (converted to pixels), the video page takes position 2 and Me moves to 3.
        if (RemoteConfig.getBoolean(false, "Application", "Modules", "TabController", "TabItem", "VideoTab")) {
            mainRedPointView.setTranslationX(DensityUtils.dpToPx(-24));
            //Video And News Fragment
            Fragment videoTabFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_fragment_view_pager + ":2");
            if (!(videoTabFragment instanceof VideoAndNewsFragment)) {
                videoTabFragment = new VideoAndNewsFragment();
            }
            fragmentList.add(videoTabFragment);
            tabCount = 3;
        } else {
            tabCount = 2;
        }

        //Me Fragment
        Fragment meTabFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.main_fragment_view_pager + ":" + tabCount);
        if (!(meTabFragment instanceof MeAnimFragment)) {
            meTabFragment = new MeAnimFragment();
        }
        fragmentList.add(meTabFragment);

        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // Returns the prebuilt list entry. FragmentPagerAdapter calls getItem only when no
                // fragment with the matching tag already exists.
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        };
        viewPager.setSmoothScrollable(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // A limit of size minus one keeps every page alive. Example: with 4 pages the limit is 3,
        // so switching tabs never destroys a page's view.
        viewPager.setOffscreenPageLimit(fragmentList.size() - 1);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    AnalyticsTracker.logSimpleEvent("Home_Clicked");
                } else if (position == 1) {
                    AnalyticsTracker.logSimpleEvent("HotTools_Clicked");
                    AnalyticsTracker.logSimpleEvent("HotTools_Tab_Clicked");
                } else if (position == tabCount) {
                    AnalyticsTracker.logSimpleEvent("Me_Clicked");
                }
                // Selecting a tab that is already selected goes to onTabReselected, which is empty
                // here, so the pager and tab listeners do not call each other in a loop.
                TabLayout.Tab tab = bottomTabLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }
        });

        bottomTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Tabs are added in the same order as fragmentList so that tab positions match page
        // positions. The home tab is added already selected, which fires onTabSelected and sets
        // page 0.
        TabLayout.Tab homeTabItem = bottomTabLayout.newTab();
        homeTabItem.setCustomView(R.layout.tab_item_home);
        bottomTabLayout.addTab(homeTabItem, true);
        TabLayout.Tab moreToolsTabItem = bottomTabLayout.newTab();
        moreToolsTabItem.setCustomView(R.layout.tab_item_hot_tools);
        bottomTabLayout.addTab(moreToolsTabItem);

        // The VideoTab flag is read again here; this read must agree with the earlier one, or tabs
        // and pages no longer line up.
        if (RemoteConfig.getBoolean(false, "Application", "Modules", "TabController", "TabItem", "VideoTab")) {
            TabLayout.Tab videoTabItem = bottomTabLayout.newTab();
            videoTabItem.setCustomView(R.layout.tab_item_shortvideo);
            bottomTabLayout.addTab(videoTabItem);
        }

        TabLayout.Tab meTabItem = bottomTabLayout.newTab();
        meTabItem.setCustomView(R.layout.tab_item_me);
        bottomTabLayout.addTab(meTabItem);

        // This runs after the tabs exist because handleJumpIntent selects tab 0.
        jumpHandled = handleJumpIntent(getIntent());
        if (!jumpHandled && !getIntent().getBooleanExtra("EXTRA_IGNORE_ONCE_APP_LAUNCH", false)) {
            getIntent().removeExtra("EXTRA_IGNORE_ONCE_APP_LAUNCH");
            // Same reset-then-show sequence as offerContent, on the PromoManager instance rather
            // than a named moment.
            PromoManager.getInstance().reset();
            PromoManager.getInstance().tryShow(this);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // Deferred initialization runs 3 seconds later, and only below API 26 (O).
            handler.postDelayed(DeferredInitializer::init, 3 * 1000);
        }
        // The listener is added before refresh, so any status that refresh reports reaches this
        // activity.
        EventBus.getInstance().addListener(statusListener);
        EventBus.getInstance().refresh();

        PermissionAcquireUtils.init();

        if (RemoteConfig.getBoolean(true, "Application", "Modules", "ExitSplash", "AdsEnable")) {
            // Preloads one interstitial for the exit ad; the same flag decides in
            // tryShowExitSplash whether loadExitAd runs. onResume preloads again.
            AdUtils.preloadInterstitialAds(1, "BackToLauncher");
        }

        new ShortcutHelper(this).start();

        checkFontScale();

        //Main Activity PV Viewed
        EventTracker.getInstance().logEvent("Main_Page_Viewed");
    }

    @Override
    public void onDestroy() {
        // Undoes what onCreate and tryShowExitSplash set up: the bus listener, the home key
        // receiver if one was registered, and the exit ad wrapper.
        super.onDestroy();
        EventBus.getInstance().removeListener(statusListener);
        if (null != homeKeyReceiver) {
            unregisterReceiver(homeKeyReceiver);
        }
        if (exitAd != null) {
            exitAd.release2();
            exitAd = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        trackShowFromSplash();
        // The new intent replaces the jump result, and onIntentChanged then decides whether to
        // offer the launch content.
        jumpHandled = handleJumpIntent(intent);
        onIntentChanged();
    }

    /**
     * A new intent that opened no feature may show the launch's content, as onCreate does.
     */
    public void onIntentChanged() {
        if (!jumpHandled && !getIntent().getBooleanExtra("EXTRA_IGNORE_ONCE_APP_LAUNCH", false)) {
            PromoManager.getInstance().reset();
            PromoManager.getInstance().tryShow(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels idle content that has not fired yet, so it cannot appear while the page is not
        // in front; onResume may schedule it again.
        handler.removeCallbacks(idleRunnable);
        BannerAdManager.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        AppSession appSession = AppSession.getInstance();
        boolean appLaunched = appSession.isAppLaunched();
        // True when the app was not just launched, or when AppLaunchChecker did not handle the
        // launch. Example: a fresh launch that the checker handles gives false, so this resume
        // skips the shortcut and the banner resume.
        boolean ignoreAppLaunch = !appLaunched ||
                !AppLaunchChecker.getInstance().handleAppLaunch(this, AppSession.getInstance().getLaunchSource());

        if (ignoreAppLaunch) {
            handler.postDelayed(shortcutRunnable, 2500);
            BannerAdManager.getInstance().onResume(this);
        }

        // Permissions are refreshed only on the resume that follows a launch. Clearing the
        // launched flag right after makes later resumes count as returns.
        if (AppSession.getInstance().isAppLaunched()) {
            AuthorityCenterUtils.refreshPermissions();
        }
        AppSession.getInstance().clearAppLaunched();

        ForegroundTracker.onForeground();

        if (RemoteConfig.getBoolean(true, "Application", "Modules", "ExitSplash", "AdsEnable")) {
            AdUtils.preloadInterstitialAds(1, "BackToLauncher");
        }

        // Back from a done page the DoneBackMain content may show; with none shown and no jump
        // pending, the MainIdle one may show after the idle delay.
        boolean doneBack = donePageClosed;
        donePageClosed = false;
        // Short-circuiting means the DoneBackMain content is offered only when a done page just
        // closed. Example: no done page, no pending jump and no dialog, with the delay at its
        // default of 10, posts idleRunnable for 10 × 1000L = 10000 ms.
        if (!(doneBack && offerContent(PromoManager.DONE_BACK_MAIN)) && isJumpHandled() && !isDialogShowing()) {
            handler.postDelayed(idleRunnable, RemoteConfig.getInt(10, "Application", "ContentRecommendRule",
                    "PlacementsA", "MainIdle", "DelayInSecond") * 1000L);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clearing the target means that after returning from the feature the jump opened,
        // isJumpHandled reports true and the idle content can be scheduled again.
        pendingJumpTarget = null;
    }

    @Override
    public void onBackPressed() {
        // Once exiting has started, back presses are ignored so the goodbye cannot be started
        // twice.
        if (isExiting) {
            return;
        }
        // Real quit when back button is pressed at the second time.
        if (quitPending) {
            isExiting = true;
            // A true result means nothing is left to show, so the activity finishes now. A false
            // result means the goodbye or exit ad is running and will finish the activity itself.
            if (tryShowExitSplash()) {
                super.onBackPressed();
                finish();
                return;
            }
            return;
        }
        // The first back press tries an interstitial first; if one shows, the quit is not armed,
        // and exitAdShown makes a later quit skip the goodbye.
        if (InterstitialAdManager.getInstance().tryShow(this)) {
            exitAdShown = true;
            return;
        }
        // A MainBackLauncher content takes the toast's place and does not arm the quit either.
        if (offerContent(PromoManager.MAIN_BACK_LAUNCHER)) {
            return;
        }
        // User might press back button by accident. We display a toast to notice user that
        // he/she is going to quit the app.
        quitPending = true;
        Toast.makeText(getApplicationContext(), R.string.tip_quit_message, Toast.LENGTH_SHORT).show();
        // new Handler() binds to the calling thread's looper, which is the main thread here; after
        // 3000 ms the quit window closes.
        new Handler().postDelayed(this::clearQuitPending, 3000);
    }

    @Override
    public boolean isJumpHandled() {
        // Returns true when no target is pending, meaning the target is null or empty.
        return TextUtils.isEmpty(pendingJumpTarget);
    }

    /**
     * Handle jump request
     * @param intent the intent that may name a target function
     * @return true if the intent named a known target function and it was opened, false otherwise
     */
    public final boolean handleJumpIntent(Intent intent) {
        // Cleared first, so a null intent leaves nothing pending. A non-empty but unknown target
        // is still stored and reaches the default case returning false, so it stays pending until
        // onStop.
        pendingJumpTarget = null;
        if (intent == null) {
            return false;
        }

        String targetFuction = intent.getStringExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");
        pendingJumpTarget = targetFuction;
        if (TextUtils.isEmpty(targetFuction)) {
            return false;
        }
        // The jump key is removed, so a later read of the same intent finds no target and does not
        // repeat the jump.
        intent.removeExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO");

        String contentName = intent.getStringExtra("EXTRA_CONTENT_NAME");

        // Track notification clicked if intent from notification
        if (intent.getBooleanExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION", false)) {
            String placementName = intent.getStringExtra("EXTRA_PLACEMENT_NAME");
            if (!TextUtils.isEmpty(placementName) && !TextUtils.isEmpty(contentName)) {
                new PlacementContent(placementName, contentName).markClicked();
                // The controller refresh is skipped only for the organizer-specific-period target.
                if (!targetFuction.equals("EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD")) {
                    ExternalContentController.refresh();
                }
                AnalyticsTracker.logEventWithArgs(
                        "External_Content_Clicked", true,
                        "Placement_Content", placementName + '_' + contentName,
                        "Placement_Content_Controller", placementName + '_' + contentName + "_Notification");
                AnalyticsReporter.report("external_content_clicked");
                intent.removeExtra("EXTRA_PLACEMENT_NAME");
                intent.removeExtra("EXTRA_CONTENT_NAME");
            }
            intent.removeExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_NOTIFICATION");
        }
        // Track content clicked if intent from banner
        if (intent.getBooleanExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_BANNER", false)) {
            // Same tracking as the notification branch, but with a "_Banner" suffix and no
            // controller refresh.
            String placementName = intent.getStringExtra("EXTRA_PLACEMENT_NAME");
            if (!TextUtils.isEmpty(placementName) && !TextUtils.isEmpty(contentName)) {
                new PlacementContent(placementName, contentName).markClicked();
                AnalyticsTracker.logEventWithArgs(
                        "External_Content_Clicked", true,
                        "Placement_Content", placementName + '_' + contentName,
                        "Placement_Content_Controller", placementName + '_' + contentName + "_Banner");
                AnalyticsReporter.report("external_content_clicked");
                intent.removeExtra("EXTRA_PLACEMENT_NAME");
                intent.removeExtra("EXTRA_CONTENT_NAME");
            }
            intent.removeExtra("INTENT_EXTRA_IS_FROM_EXTERNAL_BANNER");
        }

        String originName = intent.getStringExtra("EXTRA_ORIGIN_NAME");
        trackAppOpenOrigin(originName);

        // The home tab is selected before dispatch; any exception is printed and dispatch
        // continues.
        try {
            TabLayout.Tab tab = bottomTabLayout.getTabAt(0);
            if (tab != null) {
                tab.select();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Most cases forward the same target value to EnterAppActivity under the same key. Several
        // cases also stamp the current time as the last external interstitial time, which the
        // clipboard and private-message cases read.
        Intent enterAppIntent = new Intent(this, EnterAppActivity.class);
        reportPushEvent();
        switch (targetFuction) {
            case "EXTRA_VALUE_JUNK":
                enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_JUNK");
                startActivity(enterAppIntent);
                return true;
            case "EXTRA_VALUE_BIG_FILES":
                enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BIG_FILES");
                startActivity(enterAppIntent);
                return true;
            case "EXTRA_VALUE_BATTERY_SAVE":
                enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_BATTERY_SAVE");
                startActivity(enterAppIntent);
                return true;
            case "EXTRA_VALUE_CPU":
                enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CPU");
                startActivity(enterAppIntent);
                return true;
            case "EXTRA_VALUE_SECURITY":
                AnalyticsTracker.logEvent("ExternalPush_AdPlacement_Viewed", "whichfunc", "security");
                PreferenceStore.getInstance(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SECURITY");
                startActivity(enterAppIntent);
                return true;
            case "EXTRA_VALUE_MEMORY":
                // A memory jump opens boost directly only when its origin is "shake" and the
                // region is "in" or not supported; otherwise it goes through EnterAppActivity.
                if ("shake".equals(intent.getStringExtra("EXTRA_ORIGIN_NAME"))
                        && ("in".equals(LocaleHelper.getRegion()) || !LocaleHelper.isRegionSupported())) {
                    CleanPageLauncher.startBoost(this);
                } else {
                    enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_MEMORY");
                    startActivity(enterAppIntent);
                }
                return true;
            case "EXTRA_VALUE_WE_CHAT_CLEAN":
                PreferenceStore.getInstance(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_WE_CHAT_CLEAN");
                startActivity(enterAppIntent);
                return true;
            case "EXTRA_VALUE_CLEAN_DOWNLOAD":
                AnalyticsReporter.report("external_content_clicked");
                AnalyticsTracker.logEventWithArgs("External_Content_Clicked", true,
                        "Placement_Content", "UserPresent_ExternalDownloads",
                        "Placement_Content_Controller", "UserPresent_ExternalDownloads_Notification");
                PreferenceStore.getInstance(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CLEAN_DOWNLOAD");
                startActivity(enterAppIntent);
                return true;
            case "EXTRA_VALUE_CLEAN_WHATS_APP":
                AnalyticsTracker.logEvent("ExternalPush_AdPlacement_Viewed", "whichfunc", "whatsapp");
                PreferenceStore.getInstance(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());

                enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CLEAN_WHATS_APP");
                startActivity(enterAppIntent);
                return true;
            case "EXTRA_VALUE_QQ_CLEAN":
                QQCleanUtils.startQQClean(this);
                return true;
            case "EXTRA_VALUE_SMART_MANAGER":
                ToolLauncher.startSmartManager(this);
                return true;
            case "EXTRA_VALUE_CLIPBOARD_MANAGER":
                // The stored time defaults to 0, so the first use always passes the check.
                long currentTime = System.currentTimeMillis();
                PreferenceStore preferences = PreferenceStore.getInstance(this, "optimizer_main");
                long lastShowTime = preferences.getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", 0L);
                // Interstitial placement at most once every 10 minutes
                if (currentTime - lastShowTime > 600000L) {
                    AnalyticsTracker.logEvent("ExternalPush_AdPlacement_Viewed", "whichfunc", "clipboard");
                    PreferenceStore.getInstance(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                    enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_CLIPBOARD_MANAGER");
                    enterAppIntent.putExtra("EXTRA_ORIGIN_NAME", intent.getStringExtra("EXTRA_ORIGIN_NAME"));
                } else {
                    enterAppIntent = new Intent(this, ClipboardManagerActivity.class);
                    enterAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                }
                startActivity(enterAppIntent);
                return true;
            case "EXTRA_VALUE_SAFE_BOX":
                CleanPageLauncher.setEntranceModule(this, 803032);
                PreferenceStore.getInstance(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SAFE_BOX");
                enterAppIntent.putExtra("EXTRA_ORIGIN_NAME", intent.getStringExtra("EXTRA_ORIGIN_NAME"));
                startActivity(enterAppIntent);
                return true;
            case "EXTRA_KEY_JUMP_TO_CLEAN_APP_CACHE":
                // Both flags can be set at once; the second setEntranceModule call then overrides
                // the first.
                if (intent.getBooleanExtra("INTENT_EXTRA_FROM_USER_PRESENT_CONTENT", false)) {
                    CleanPageLauncher.setEntranceModule(this, 803034);
                    AnalyticsTracker.logSimpleEvent("AppCachePush_Permission_Click");
                    AnalyticsTracker.logEventWithArgs("External_Content_Clicked", true,
                            "Placement_Content", "UserPresent_AppCache");
                    AnalyticsReporter.report("external_content_clicked");
                }
                if (intent.getBooleanExtra("INTENT_EXTRA_FROM_USER_PRESENT_DELAY_CONTENT", false)) {
                    CleanPageLauncher.setEntranceModule(this, 803035);
                    AnalyticsTracker.logEvent("AppCache_Push_Clicked", "CacheSize", intent.getStringExtra("INTENT_EXTRA_APP_CACHE_SIZE"));
                    AnalyticsTracker.logEventWithArgs("External_Content_Clicked", true,
                            "Placement_Content", "UserPresentDelayed_AppCache");
                    AnalyticsReporter.report("external_content_clicked");
                }
                enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_KEY_JUMP_TO_CLEAN_APP_CACHE");
                startActivity(enterAppIntent);
                return true;
            case "EXTRA_VALUE_FILE_SCAN":
                PreferenceStore.getInstance(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());

                enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_FILE_SCAN");
                startActivity(enterAppIntent);
                return true;
            case "EXTRA_VALUE_APP_MANAGER":
                enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_APP_MANAGER");
                startActivity(enterAppIntent);
                return true;
            case "EXTRA_VALUE_DUPLICATE_PHOTOS":
                enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DUPLICATE_PHOTOS");
                startActivity(enterAppIntent);
                return true;
            case "EXTRA_VALUE_APP_LOCK":
                // When app lock is enabled and the permission is granted, no screen is started;
                // the package and label are read from getIntent(), the activity's own intent, and
                // the app is added to the locked list only when both are non-empty.
                if (AppLockProvider.isAppLockEnabled() && PermissionChecker2.isGranted()) {
                    CleanPageLauncher.setEntranceModule(this, 803010);
                    String defaultLockPackageName = getIntent().getStringExtra("EXTRA_PACKAGE_NAME");
                    String defaultLockAppName = getIntent().getStringExtra("EXTRA_APP_LABEL");
                    if (!TextUtils.isEmpty(defaultLockPackageName) && !TextUtils.isEmpty(defaultLockAppName)) {
                        AppLockProvider.addLockedApp(defaultLockPackageName);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.toast_add_lock_app, defaultLockAppName), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    CleanPageLauncher.startAppLock(this);
                }
                return true;
            case "EXTRA_VALUE_DATA_THIEVES":
                enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DATA_THIEVES");
                startActivity(enterAppIntent);
                return true;
            case "EXTRA_VALUE_INTRUDER_SELFIE":
                startActivity(new Intent(this, IntruderSelfieActivity.class));
                return true;
            case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE":
                long millis = System.currentTimeMillis();
                preferences = PreferenceStore.getInstance(this, "optimizer_main");
                lastShowTime = preferences.getLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", 0L);
                // Same 10-minute rule as the clipboard case. The direct path opens
                // PrivateMessageActivity with NEW_TASK, CLEAR_TOP and SINGLE_TOP, and the toggle
                // click is logged on either path.
                if (millis - lastShowTime > 600000L) {
                    AnalyticsTracker.logEvent("ExternalPush_AdPlacement_Viewed", "whichfunc", "noticenter_private");
                    PreferenceStore.getInstance(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                    enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE");
                } else {
                    enterAppIntent = new Intent(this, PrivateMessageActivity.class);
                    enterAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    enterAppIntent.putExtra("EXTRA_ENTER_ORGANIZER_BLOCK_ORIGIN_NAME", "Toggle_PrivateMessage");
                }
                startActivity(enterAppIntent);
                AnalyticsTracker.logEvent("NotiOrganizer_ToggleClick", "ToggleName", "PrivateMsg");
                return true;
            case "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL":
                AnalyticsTracker.logEvent("NotiOrganizer_ToggleClick", "ToggleName", "Organizer");
                AnalyticsTracker.logEvent("ExternalPush_AdPlacement_Viewed", "whichfunc", "notiorganizer");
                PreferenceStore.getInstance(this, "optimizer_main").putLong("PREF_KEY_LAST_SHOW_EXTERNAL_INTERSTITIAL_AD_TIME", System.currentTimeMillis());
                enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_NOTIFICATION_ORGANIZER_DETAIL");
                enterAppIntent.putExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME", intent.getStringExtra("EXTRA_KEY_JUMP_TO_ORGANIZER_DETAIL_ORIGIN_NAME"));
                startActivity(enterAppIntent);
                // Passing 0 and 0 turns off the transition animation for this launch.
                overridePendingTransition(0, 0);
                return true;
            case "EXTRA_VALUE_ORGANIZER_SPECIFIC_PERIOD":
                CleanPageLauncher.setEntranceModule(this, 803021);
                OrganizerLauncher.start(this);
                return true;
            case "EXTRA_VALUE_NOTIFICATION_CENTER_PRIVATE_MESSAGE_SPECIFIC_PERIOD":
                CleanPageLauncher.setEntranceModule(this, 803021);
                CleanPageLauncher.startPrivateMessage(this);
                return true;
            case "EXTRA_VALUE_DAILY_NEWS":
                enterAppIntent.putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_DAILY_NEWS");
                startActivity(enterAppIntent);
                return true;
            case "BoostWidget":
                // The widget target only logs, but it returns true, so the launch content is still
                // suppressed.
                AnalyticsTracker.logSimpleEvent("Widget_OneTapBoost_Logo_Clicked");
                return true;
            case "EXTRA_VALUE_DONE_PAGE":
                String moduleName = intent.getStringExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME");
                String toolbarTitle = intent.getStringExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE");
                CharSequence labelTitle = intent.getCharSequenceExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE");
                CharSequence subTitle = intent.getCharSequenceExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE");
                // The module name, toolbar title, label and subtitle are passed on unchanged,
                // including any null value.
                DonePageLauncher.start(this, moduleName, toolbarTitle, labelTitle, subTitle);
                return true;
            default:
                // An unknown target returns false, so the caller may offer the launch content.
                return false;
        }
    }

    /**
     * Shows the exit splash (and exit ad if enabled)
     * @return true if the activity should finish right away, false if the exit splash is shown
     */
    public final boolean tryShowExitSplash() {
        // Checks run in order: an exit ad already shown, content from ExitSplashManager, or the
        // splash disabled by config each return true so the caller finishes at once. Only when all
        // three fail does the goodbye start.
        if (exitAdShown) {
            return true;
        }
        if (ExitSplashManager.getInstance().tryShow(this)) {
            return true;
        }
        if (!RemoteConfig.getBoolean(true, "Application", "Modules", "ExitSplash", "Enable")) {
            return true;
        }
        inflateExitSplash();
        if (RemoteConfig.getBoolean(true, "Application", "Modules", "ExitSplash", "AdsEnable")) {
            loadExitAd();
        } else {
            showExitSplash();
        }
        // While the goodbye plays, a system-dialog close with reason "homekey" finishes the
        // activity instead of leaving it behind the animation.
        homeKeyReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
                    String reason = intent.getStringExtra("reason");
                    if ("homekey".equals(reason)) {
                        MainActivity.this.finish();
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(homeKeyReceiver, intentFilter);
        // Returning false leaves finishing to showExitSplash's listener or its direct finish().
        return false;
    }

    /*
     * Track from which app open origin mainActivity
     */
    public final void trackAppOpenOrigin(String originName) {
        // A null or empty origin logs nothing.
        if (TextUtils.isEmpty(originName)) {
            return;
        }
        switch (originName) {
            case "ExternalPush":
                AnalyticsTracker.logEvent("App_Open", "Origin", "ExternalPush");
                break;
            // Both organizer toggles are logged under the same "Organizer" origin, "OneTapBoost"
            // is logged as "Shortcut", and any other origin is ignored.
            case "OrganizerToggle":
            case "NotificationCenterToggle":
                AnalyticsTracker.logEvent("App_Open", "Origin", "Organizer");
                break;
            case "Toggle":
                AnalyticsTracker.logEvent("App_Open", "Origin", "Toggle");
                break;
            case "OneTapBoost":
                AnalyticsTracker.logEvent("App_Open", "Origin", "Shortcut");
                break;
            case "shake":
                AnalyticsTracker.logEvent("App_Open", "Origin", "Shake");
                break;
            default:
                break;
        }
    }

    public final void checkFontScale() {
        float scalefactor = getResources().getConfiguration().fontScale;
        // A tolerance of 0.009 on each side of 1.0 counts as normal. Example: 1.15 logs "zoomout",
        // 0.85 logs "zoomin", and 1.005 logs "normal".
        if (scalefactor - 1.0f > 0.009f) {
            AnalyticsTracker.logEvent("FontSize_Check", "size", "zoomout");
        } else if (1.0f - scalefactor > 0.009f) {
            AnalyticsTracker.logEvent("FontSize_Check", "size", "zoomin");
        } else {
            AnalyticsTracker.logEvent("FontSize_Check", "size", "normal");
        }
    }
}
