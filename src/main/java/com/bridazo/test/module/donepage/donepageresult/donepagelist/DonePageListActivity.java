/*
 * Shows the done page as a collapsing header holding an entrance card above a list of
 * recommendation cards, with optional interstitials on entry and on exit. onCreate builds the ads,
 * the entrance view, the list and the listeners. The entrance card then drives the rest through
 * DonePageEntranceListener, which calls expandHeader and collapseSpacing once the card is shown.
 * The headerAnimationDone flag, set when the header expansion ends, gates touch input, the
 * pull-down event and the label fading. Back presses and the toolbar navigation both go through
 * showExitAdThenFinish, and onDestroy releases the adapter, the entrance view and both ads.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagelist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.drabevik.max.cleaner.booster.support.AdLauncher;
import com.drabevik.max.cleaner.booster.support.AdUtils;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AppSession;
import com.drabevik.max.cleaner.booster.support.CardAdapter;
import com.drabevik.max.cleaner.booster.support.CardItemAnimator;
import com.drabevik.max.cleaner.booster.support.CardManager;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.EntranceCard;
import com.drabevik.max.cleaner.booster.support.AdHolder;
import com.drabevik.max.cleaner.booster.support.DonePageAdFactory;
import com.drabevik.max.cleaner.booster.support.InterstitialAdManager;
import com.drabevik.max.cleaner.booster.support.PageStateManager;
import com.drabevik.max.cleaner.booster.support.RemoteConfig;
import com.drabevik.max.cleaner.booster.support.SpacingDecoration;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.R;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceLottieAnimationView;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceStaticView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;

public class DonePageListActivity extends DonePageContentBaseActivity {
    /**
     * Created with the thread that builds the activity; carries the 2000 ms delayed ad launch
     * after each resume and the loading-dialog delay posted by the entrance listener.
     */
    public Handler handler = new Handler();
    public SpacingDecoration spacingDecoration;
    public AdHolder interstitialAd;
    public AdHolder exitAd;
    public EntranceCard entranceView;
    public AppBarLayout appBarLayout;
    public RecyclerView recyclerView;
    public CardAdapter cardAdapter;
    /**
     * False until expandHeader's animator ends; only expandHeader and setHeaderAnimationDone
     * change it.
     */
    public boolean headerAnimationDone;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_page_list);
        AdUtils.prepare(this);
        Intent intent = getIntent();
        if (intent != null) {
            // The extra defaults to true, so only an explicit false (or a missing intent) skips
            // both ads; each ad also needs its own remote config switch.
            if (intent.getBooleanExtra("EXTRA_IS_NEED_INTERSTITIAL_AD", true)) {
                if (RemoteConfig.getBoolean(true, "Application", "Modules", "Promote", "OpenInterstitial")) {
                    interstitialAd = DonePageAdFactory.createAdHolder(this, entrance, getContentType(), origin, "DonePage");
                }
                if (RemoteConfig.getBoolean(false, "Application", "Modules", "Promote", "ExitInterstitial")) {
                    exitAd = DonePageAdFactory.createAdHolder(this, entrance, getContentType(), origin, "DonePageBack");
                }
            }
        }
        // Loading right away gives the ads time to become ready before the entrance click or back
        // press that shows them.
        if (interstitialAd != null)
            interstitialAd.load();
        if (exitAd != null) {
            exitAd.load();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white_primary));
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        // Navigation clicks go to onBackClicked, which logs the click and then takes the same exit
        // path as the system back key.
        toolbar.setNavigationOnClickListener(this::onBackClicked);

        // Swallow touches until the header animation has finished
        findViewById(R.id.touch_view).setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return !headerAnimationDone;
            }
        });

        // The extra defaults to false, so the animated Lottie view is used unless the intent asks
        // to drop the entrance animation.
        entranceView = getIntent().getBooleanExtra("EXTRA_IS_REMOVE_ENTRANCE_ANIMATOR", false)
                ? new EntranceStaticView(this)
                : new EntranceLottieAnimationView(this);
        entranceView.setLabelTitle(labelTitle);
        entranceView.setLabelSubtitle(labelSubtitle);
        entranceView.setEntranceListener(new DonePageEntranceListener(this));

        entranceView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on the first callback so reset runs only once, after the entrance view's
                // first layout.
                entranceView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (isFinishing()) {
                    return;
                }
                entranceView.reset();
            }
        });
        ((ViewGroup) findViewById(R.id.entrance_container)).addView(entranceView.getEntranceView());

        appBarLayout = findViewById(R.id.appbar);

        recyclerView = (RecyclerView) findViewById(R.id.done_recycler_view);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        findViewById(R.id.frame_layout_for_info_list);

        // Removed cards slide out to the left
        RecyclerView.ItemAnimator cardItemAnimator = new CardItemAnimator() {
            @Override
            public void animateItem(final RecyclerView.ViewHolder viewHolder, int delay) {
                RecyclerView.ViewHolder holder = viewHolder;
                // Moving by minus the root view's width slides the item fully past the left edge.
                ViewCompat.animate(holder.itemView)
                        .translationX(-holder.itemView.getRootView().getWidth())
                        .setInterpolator(interpolator)
                        .setListener(new RemoveListener(holder)).start();
            }
        };


        // Add, change, move and remove animations all run for 300 ms.
        cardItemAnimator.setAddDuration(300L);
        cardItemAnimator.setChangeDuration(300L);
        cardItemAnimator.setMoveDuration(300L);
        cardItemAnimator.setRemoveDuration(300L);

        recyclerView.setItemAnimator(cardItemAnimator);
        // The cards come from CardManager for this page's entrance value.
        cardAdapter = new CardAdapter(this, CardManager.getInstance().getCards(entrance));
        // Start and end spacing come from dimens; collapseSpacing later animates both toward the
        // end value.
        spacingDecoration = new SpacingDecoration(
                getResources().getDimensionPixelSize(R.dimen.promote_list_cards_interval_space_start),
                getResources().getDimensionPixelSize(R.dimen.promote_list_cards_interval_space_end),
                false);
        recyclerView.addItemDecoration(spacingDecoration);
        recyclerView.setAdapter(cardAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Logs DonePage_PullDown at most once. The first scroll with dy of zero or more
                // after the header animation removes this listener, while earlier scrolls are
                // ignored and keep it attached.
                if (dy >= 0 && headerAnimationDone) {
                    DonePageListActivity.this.recyclerView.removeOnScrollListener(this);
                    AnalyticsTracker.logSimpleEvent("DonePage_PullDown");
                }
            }
        });

        // Fade and shrink the header labels while the app bar collapses
        appBarLayout.addOnOffsetChangedListener((appBarLayout, offset) -> {
            if (!headerAnimationDone) {
                return;
            }
            int titleHeight = entranceView.getLabelTitleView().getHeight()
                    + entranceView.getLabelSubtitleView().getHeight();
            // Example: a scroll range of 600 px and a toolbar height of 56 give a divisor of 544.
            // At offset -150, alpha is 1 - 270/544, about 0.50, so the labels draw at alpha 0.25
            // and half scale. Alpha is clamped to 0 from about 302 px of scroll.
            float alpha = 1 - Math.abs(offset) * 1.8f / (appBarLayout.getTotalScrollRange() - DensityUtils.getDimen(R.dimen.height_toolbar));
            if (alpha < 0) {
                alpha = 0;
            }
            entranceView.getLabelTitleView().setAlpha(alpha * alpha);
            entranceView.getLabelTitleView().setScaleX(alpha);
            entranceView.getLabelTitleView().setScaleY(alpha);
            entranceView.getLabelSubtitleView().setAlpha(alpha * alpha);
            entranceView.getLabelSubtitleView().setScaleX(alpha);
            entranceView.getLabelSubtitleView().setScaleY(alpha);
            // Lifts the subtitle by up to half the label heights plus its top margin. With heights
            // 60 and 40 and a margin of 8, the shift is -54 px at alpha 0 and 0 at alpha 1.
            entranceView.getLabelSubtitleView().setTranslationY(-(titleHeight + getResources().getDimensionPixelSize(R.dimen.promote_list_label_subtitle_margin_top)) / 2f * (1 - alpha));

            // View elevation exists only from API 21, so older devices stop after the label
            // updates.
            if (Build.VERSION.SDK_INT < 21) {
                return;
            }
            // The toolbar gets a 4 dp shadow only when the app bar is fully collapsed.
            if (Math.abs(offset) >= appBarLayout.getTotalScrollRange()) {
                toolbar.setElevation(DensityUtils.dpToPx(4));
            } else {
                toolbar.setElevation(0);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key never reaches super; finishing is left to showExitAdThenFinish.
        showExitAdThenFinish();
    }

    @Override
    public void applyStatusBarPadding() {
        // Before KitKat no translucent status bar is set, so no padding is added.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        StatusBarUtils.setTranslucent(this);
        FrameLayout entranceOutContainer = findViewById(R.id.entrance_out_container);
        // Adds the status bar height to the container's existing top padding, whereas the toolbar
        // container's padding is replaced by exactly that height.
        entranceOutContainer.setPadding(entranceOutContainer.getPaddingLeft(), entranceOutContainer.getPaddingTop()
                        + StatusBarUtils.getStatusBarHeight(this),
                entranceOutContainer.getPaddingRight(),
                entranceOutContainer.getPaddingBottom());
        ((FrameLayout) findViewById(R.id.toolbar_container)).setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        // Posted on every resume, so each return to the page schedules another launch 2000 ms
        // later; showDelayedAd skips it once the activity is finishing.
        handler.postDelayed(this::showDelayedAd, 2000L);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, which clears the flag, so PageStateManager's paused state follows
        // this page's foreground state.
        PageStateManager.getInstance().setPaused(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (entranceView != null) {
            // Hides the entrance card on each resume; the entrance listener and the ad callbacks
            // are what call show again.
            entranceView.hide();
        }
        // A new Handler on the main thread refreshes the card list 300 ms after resuming.
        new Handler().postDelayed(this::refreshCardAdapter, 300);
        PageStateManager.getInstance().setPaused(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the page state, the card adapter, the shared InterstitialAdManager, the
        // entrance view and then both ads; the ads are nulled so later reads see no ad.
        PageStateManager.getInstance().clear();
        cardAdapter.release();
        InterstitialAdManager.getInstance().release();
        if (entranceView != null) {
            entranceView.release();
        }
        if (interstitialAd != null) {
            interstitialAd.release();
            interstitialAd = null;
        }
        if (exitAd != null) {
            exitAd.release();
            exitAd = null;
        }
    }

    private void refreshCardAdapter() {
        cardAdapter.refresh();
    }

    private void showDelayedAd() {
        if (isFinishing()) {
            return;
        }
        AdLauncher.getInstance().launch(this, AppSession.getInstance().getSessionId());
    }

    @Override
    public String getContentType() {
        // Fixed content type, passed to ad creation and to the Content field of the view events.
        return "CardList";
    }

    public final void showExitAdThenFinish() {
        // No exit ad: UserEscape is logged only when the entry interstitial is also missing or not
        // loaded, and the page then closes at once.
        if (exitAd == null) {
            if (interstitialAd == null
                    ||
                    !interstitialAd.isLoaded()) {
                AnalyticsTracker.logSimpleEvent("UserEscape");
            }
            finish();
            return;
        }
        // An exit ad that is not ready closes the page without logging.
        if (!exitAd.isReady()) {
            finish();
            return;
        }
        AnalyticsTracker.logEvent("DonePage_InterstitialAdPlacement_Viewed",
                "Entrance", entrance,
                "Origin", origin);
        // The page stays open while the ad shows and finishes when its close callback runs.
        exitAd.show(this::closeActivity);
    }

    private void closeActivity() {
        finish();
    }

    public final void expandHeader() {
        // Animates the app bar from its current height to the header_height dimen over 275 ms,
        // then sets headerAnimationDone, which ends touch blocking and enables the offset
        // listener.
        final ViewGroup.LayoutParams layoutParams = appBarLayout.getLayoutParams();
        final int initHeight = appBarLayout.getHeight();
        final int finalHeight = getResources().getDimensionPixelSize(R.dimen.promote_list_activity_header_height);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);
        valueAnimator.setDuration(275L);
        valueAnimator.addUpdateListener(animation -> updateHeaderHeight(layoutParams, initHeight, finalHeight, animation));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                headerAnimationDone = true;
            }
        });
        valueAnimator.start();
    }

    private void updateHeaderHeight(ViewGroup.LayoutParams layoutParams, int initHeight, int finalHeight, ValueAnimator animation) {
        // Example: a start of 1000 px, a target of 400 px and a fraction of 0.25 give 1000 - 600 *
        // 0.25 = 850; requestLayout applies the new height.
        layoutParams.height = (int) (initHeight - (initHeight - finalHeight) * animation.getAnimatedFraction());
        appBarLayout.requestLayout();
    }

    public final void collapseSpacing() {
        final int startSpacing = spacingDecoration.getStartSpacing();
        final int endSpacing = spacingDecoration.getEndSpacing();

        // Runs from 1 to 0 over 375 ms using the spacings captured above. At 1, both spacings
        // equal the original start spacing; by 0, both have shrunk to the original end spacing.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0);
        valueAnimator.setDuration(375L);
        valueAnimator.addUpdateListener(animation -> updateSpacing(startSpacing, endSpacing, animation));
        valueAnimator.start();
    }

    private void updateSpacing(int startSpacing, int endSpacing, ValueAnimator animation) {
        // Example: with start 40, end 10 and value 0.5, padding = 15, giving a start spacing of
        // 25 and an end spacing of 25. At value 0, both equal the end spacing.
        int padding = (int) ((startSpacing - endSpacing) * ((float) animation.getAnimatedValue()));
        spacingDecoration.setStartSpacing(padding + endSpacing);
        spacingDecoration.setEndSpacing(padding + endSpacing);
        // RecyclerView caches item offsets, so decorations must be invalidated for the new spacing
        // to take effect.
        recyclerView.invalidateItemDecorations();
    }

    /**
     * Runs when the loading dialog's delay ends: the dialog gives way to the result before the
     * interstitial shows.
     */
    public final void playEntranceAnimation() {
        dismissDialog();
    }

    private void onBackClicked(View view) {
        AnalyticsTracker.logSimpleEvent("DonePage_BackBtn_Clicked");
        showExitAdThenFinish();
    }

    /**
     * These static accessors give the entrance listener and the ad callbacks access to this
     * activity's fields and animations.
     */
    public static boolean isHeaderAnimationDone(DonePageListActivity activity) {
        return activity.headerAnimationDone;
    }

    /**
     * Returns the value just stored.
     */
    public static boolean setHeaderAnimationDone(DonePageListActivity activity, boolean done) {
        activity.headerAnimationDone = done;
        return done;
    }

    public static String getEntrance(DonePageListActivity activity) {
        return activity.entrance;
    }

    public static String getOrigin(DonePageListActivity activity) {
        return activity.origin;
    }

    public static EntranceCard getEntranceCard(DonePageListActivity activity) {
        return activity.entranceView;
    }

    public static Handler getHandler(DonePageListActivity activity) {
        return activity.handler;
    }

    public static RecyclerView getRecyclerView(DonePageListActivity activity) {
        return activity.recyclerView;
    }

    /**
     * Returns the same value as getOrigin; these getters differ only by the event they are read
     * for.
     */
    public static String getOriginForAd(DonePageListActivity activity) {
        return activity.origin;
    }

    public static AdHolder getInterstitialAd(DonePageListActivity activity) {
        return activity.interstitialAd;
    }

    public static void startHeaderExpansion(DonePageListActivity activity) {
        activity.expandHeader();
    }

    public static void startSpacingCollapse(DonePageListActivity activity) {
        activity.collapseSpacing();
    }

    public static String getEntranceForViewed(DonePageListActivity activity) {
        return activity.entrance;
    }

    public static String getOriginForViewed(DonePageListActivity activity) {
        return activity.origin;
    }

    public static String getOriginForCardList(DonePageListActivity activity) {
        return activity.origin;
    }

    public static String getEntranceForCardList(DonePageListActivity activity) {
        return activity.entrance;
    }
}
