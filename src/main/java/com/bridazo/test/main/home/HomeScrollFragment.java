/*
 * Runs the home page: it shows how much junk was found, fades and shrinks the header animation as
 * the page scrolls, and opens the junk-clean page when the user taps. A presenter is created in
 * onAttach and attached once the views exist. It drives the page through the HomeView callbacks
 * (scan start, junk found, permission needed, reset), which rewrite the junk text and the
 * animation view. The int state field tracks the lifecycle and decides when visibility changes may
 * touch views and when the size may count up. The last size shown is kept in junkSize, so a new
 * count-up starts from it, and the same value picks the color level logged when the clean page
 * opens.
 */
package com.bridazo.test.main.home;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.drabevik.max.cleaner.booster.support.HomeView;
import com.drabevik.max.cleaner.booster.support.LongEvaluator;
import com.drabevik.max.cleaner.booster.support.HomeDataProvider;
import com.drabevik.max.cleaner.booster.support.HomePresenter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.ThreadUtils;
import com.drabevik.max.cleaner.booster.support.CleanPageLauncher;
import com.drabevik.max.cleaner.booster.support.TextHighlightUtils;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.bridazo.test.HSFragment;
import com.bridazo.test.R;
import com.bridazo.test.main.home.tools.HomeMoreToolView;
import com.bridazo.test.main.home.view.MainAnimationView;
import com.bridazo.test.main.home.view.MainScrollView;
import com.bridazo.test.module.authoritycenter.AuthorityCenterLottieView;
import com.bridazo.test.utils.CoolerEventManager;

public class HomeScrollFragment extends HSFragment implements HomeView {

    public Activity activity;

    public FrameLayout titleContainer;

    public HomeFunctionView functionView;

    public MainScrollView scrollView;

    public MainAnimationView animationView;

    public TextView junkFoundText;

    public HomePresenter presenter;

    public HomeMoreToolView moreToolView;

    /**
     * Lifecycle marker: 0 before the views exist, 1 after onCreateView, 2 after onStart, 3 after
     * onStop; only 2 allows the count-up animation.
     */
    public int state = 0;
    /**
     * Size last written to the junk text; it is the start value of the next count-up and the input
     * for the color level in openJunkClean.
     */
    public long junkSize;
    /**
     * Running count-up animator, or null when none runs; stopJunkAnimation always sets it back to
     * null.
     */
    public ValueAnimator junkAnimator;

    public AuthorityCenterLottieView authorityCenterView;

    public View animationLayout;

    public HomeScrollFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, otherwise this cast throws ClassCastException.
        activity = (Activity) context;
        // Created here, before onCreateView, so the presenter already exists when the view
        // attaches to it.
        presenter = new HomePresenter(new HomeDataProvider(activity));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_scroll_page, container, false);
        titleContainer = view.findViewById(R.id.app_name_container);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Sizes the placeholder to the status bar height so the content starts below the
            // status bar.
            view.findViewById(R.id.statusBarView).getLayoutParams().height = StatusBarUtils.getStatusBarHeight(activity);
        }

        animationView = view.findViewById(R.id.main_animation_view);

        functionView = view.findViewById(R.id.functionView);
        moreToolView = view.findViewById(R.id.moreToolView);

        animationLayout = view.findViewById(R.id.main_animation_layout);

        ((TextView) view.findViewById(R.id.clean_text_view)).setText(activity.getString(R.string.fragment_home_clean));

        scrollView = view.findViewById(R.id.scrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            public boolean scrolled;

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if ( !scrolled && (scrollY > 24) ) {
                    scrolled = true;
                }

                // Runs on every scroll change, so the header fade follows the finger continuously.
                updateHeaderOnScroll(scrollY);
            }
        });

        final View fakeToCleanContainer = view.findViewById(R.id.fake_to_clean_container);
        // Consumes DOWN, UP and CANCEL: a press shrinks the container to 90%, and a release
        // restores it and opens the clean page, while a cancel only restores it; other actions
        // return false.
        fakeToCleanContainer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        animateScale(0.9f, 0.9f);
                        return true;

                    case MotionEvent.ACTION_UP:
                        animateScale(1f, 1f);
                        HomeScrollFragment.this.openJunkClean("Junk_Clicked");
                        return true;

                    case MotionEvent.ACTION_CANCEL:
                        animateScale(1f, 1f);
                        return true;
                }

                return false;
            }

            public final void animateScale(float x, float y) {
                // Cancels the running scale animation first, so a fast release is not overridden
                // by a press animation that is still playing its 150 ms.
                fakeToCleanContainer.animate().cancel();
                fakeToCleanContainer.animate().scaleX(x).scaleY(y).setDuration(150L).start();
            }
        });
        junkFoundText = view.findViewById(R.id.junk_found_text_view);
        junkFoundText.setOnClickListener(v -> onJunkTextClicked(v));


        authorityCenterView = view.findViewById(R.id.authority_center_entrance);
        // The entrance receives a callback that reports whether the fragment is shown and flagged
        // visible to the user.
        authorityCenterView.bind(activity, () -> isUserVisible());

        // From here on the views are set, so setUserVisibleHint may use them.
        state = 1;
        // Attached only after every view is found, because the presenter may call back into them
        // right away.
        presenter.attachView(this);
        functionView.setItems(presenter.getFunctionItems());
        MainPageUtils.reportRingerStatus(activity);

        // Once laid out, the scroll offset is the distance between the app name and the function view
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so the offset is computed only once, after the first layout pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ImageView appNameView = view.findViewById(R.id.scrollAppNameView);
                // Example: a function view top at 600 px and an app name bottom at 120 px give
                // 480, so the header is fully faded at scrollY 480.
                int offsetY = functionView.getTop() - appNameView.getBottom();
                scrollView.setOffsetY( offsetY );
            }
        });

        return view;
    }

    private void onJunkTextClicked(View v) {
        openJunkClean("mainpage_junkfound_clicked");
    }

    private boolean isUserVisible() {
        return isVisible() && getUserVisibleHint();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive before onCreateView, while every view is still null.
        if (state == 0) {
            return;
        }

        // Becoming visible resumes the animation, refreshes red points and data, and logs a page
        // view; becoming hidden stops the scan and pauses.
        if (isVisibleToUser) {
            animationView.resumeAnimation();
            functionView.updateRedPoints();

            presenter.onVisible();
            presenter.refresh();

            AnalyticsReporter.report("mainpage_viewed");
            AnalyticsTracker.logEventWithArgs("MainPage_Viewed", true, "remind_type", "none");
        } else {
            animationView.stopScanning();
            animationView.pauseAnimation();
        }
    }

    @Override
    public void onUserVisibleChanged(boolean isVisible) {
        super.onUserVisibleChanged(isVisible);
        if (isVisible) {
            // The "Main_Page" flag is held only while the page is visible to the user.
            CoolerEventManager.getInstance().addFlag("Main_Page");
        } else {
            CoolerEventManager.getInstance().removeFlag("Main_Page");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes and logs only if this page is the one shown; the same logging also runs from
        // setUserVisibleHint.
        if (getUserVisibleHint()) {
            functionView.updateRedPoints();
            presenter.refresh();

            AnalyticsReporter.report("mainpage_viewed");
            AnalyticsTracker.logEventWithArgs("MainPage_Viewed", true, "remind_type", "none");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Being started is one of the conditions for the count-up in showJunkFound.
        state = 2;

        moreToolView.updateItems();
        animationView.resumeAnimation();

        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        state = 3;

        animationView.pauseAnimation();
        animationView.stopScanning();

        // Passing true jumps any count-up to its end, so the text shows the final size.
        stopJunkAnimation(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // The presenter stops calling this view once the fragment is destroyed.
        presenter.detachView();
    }

    @Override
    public void stopScanAnimation() {
        animationView.stopScanning();
    }

    @Override
    public void resetAuthorityCenter() {
        authorityCenterView.reset();
    }

    @Override
    public void startScanAnimation() {
        animationView.startScanning();
    }

    @Override
    public void showPermissionNeeded() {
        junkFoundText.setTextColor( ContextCompat.getColor( activity, R.color.black_54_transparent ) );
        junkFoundText.setText( activity.getString( R.string.permission_needed ) );
        // Clickable so a tap runs onJunkTextClicked and opens the clean page.
        junkFoundText.setClickable(true);
    }

    @Override
    public void showSlideUpHint(String permission) {
        junkFoundText.setTextColor( ContextCompat.getColor( activity, R.color.black_54_transparent ) );
        junkFoundText.setText( activity.getString( R.string.main_slide_up_desc ) );
        // The slide-up hint is not tappable.
        junkFoundText.setClickable(false);

        animationView.setJunkSize( 0, false );
    }

    @Override
    public void resetJunk(String permission) {
        // Cancels without writing the animation's target, so the reset text below is not
        // overwritten.
        stopJunkAnimation(false);

        // Makes the next count-up start from zero.
        junkSize = 0;

        animationView.setJunkSize( 0, false );

        authorityCenterView.reset();

        junkFoundText.setTextColor( ContextCompat.getColor( activity, R.color.black_54_transparent ) );
        junkFoundText.setText( activity.getString( R.string.main_slide_up_desc ) );
        junkFoundText.setClickable(false);
    }

    @Override
    public void showJunkFound(long size, boolean needAnim) {
        // Drops any running count-up; the new one starts from junkSize, the last value actually
        // shown.
        stopJunkAnimation(false);

        junkFoundText.setClickable(true);

        // Animate only while started and visible to the user
        boolean animateLayout = state == 2
                && isVisible() && getUserVisibleHint()
                && needAnim;

        // The animation view gets the same flag, so both animate together or not at all.
        animationView.setJunkSize( size, animateLayout );

        // Without animation the final size is written at once.
        if (!animateLayout) {
            showJunkSize(size);
            return;
        }

        // Example: with junkSize at 2 MB and size at 50 MB, the text counts from 2 MB to 50 MB
        // over 3000 ms, and each frame stores its value in junkSize.
        junkAnimator = ValueAnimator.ofObject( new LongEvaluator(), junkSize, size );
        junkAnimator.setDuration(3000L);
        junkAnimator.addUpdateListener(animation -> onJunkAnimationUpdate(animation));
        junkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Writes the exact target at the end, including when stopJunkAnimation(true) calls
                // end().
                showJunkSize(size);
            }
        });
        junkAnimator.start();
    }

    @Override
    public void onScanStart() {
        if (isVisible() && getUserVisibleHint()) {
            animationView.startScanning();
        } else {
            animationView.stopScanning();
        }

        // Shows a size of 0 without animation, which also sets junkSize to 0.
        showJunkFound(0, false);
    }

    private void onJunkAnimationUpdate(ValueAnimator animation) {
        // LongEvaluator produces Long values, which are unboxed here.
        long size = (long) animation.getAnimatedValue();
        showJunkSize(size);
    }

    public final void showJunkSize(long size) {
        junkSize = size;

        FileSizeFormatter fileSizeFormatter = new FileSizeFormatter( size );

        junkFoundText.setTextColor( ContextCompat.getColor( activity, R.color.black_54_transparent ) );
        // Inserts the formatted size into the junk_found3 text and colors that size substring with
        // the highlight color.
        junkFoundText.setText(TextHighlightUtils.highlight(activity.getString(R.string.junk_found3, fileSizeFormatter.sizeText),
                fileSizeFormatter.sizeText, new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.main_clean_junk_subtitle_highlight1)), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
    }

    public final void updateHeaderOnScroll(int scrollY) {
        MainAnimationView animationView = this.animationView;

        // The animation only plays while the page is scrolled fully to the top.
        if (scrollY > 0) {
            animationView.pauseAnimation();
        } else {
            animationView.resumeAnimation();
        }

        float alpha;
        // Linear fade: with an offset of 480, scrollY 120 gives alpha 0.75; at or past the offset,
        // alpha is 0 and the title bar gets a solid background.
        if (scrollY < scrollView.getOffsetY()) {
            alpha = 1.0f - (float) scrollY / scrollView.getOffsetY();
            titleContainer.setBackground(null);
        } else {
            alpha = 0.0f;
            titleContainer.setBackgroundColor(ContextCompat.getColor(activity, R.color.title_bg_color));
        }

        animationLayout.setAlpha(alpha);
        // Scale uses the alpha value, so the header shrinks as it fades.
        animationLayout.setScaleX(alpha);
        animationLayout.setScaleY(alpha);
    }

    public final void openJunkClean(String analSource) {
        Intent i = activity.getIntent();
        if (i != null) {
            // Marks the hosting activity's own intent with the origin "MainPage" before the clean
            // page is launched.
            i.putExtra("EXTRA_ORIGIN_NAME", "MainPage");
        }

        CleanPageLauncher.launch(activity);
        AnalyticsReporter.report("main_junk_clicked");
        CoolerEventManager.getInstance().recordEvent("Junk_Clicked");

        // Example: a junkSize of 50 MB gives level 1, so "yellow" is logged; an empty source skips
        // this event.
        if (!TextUtils.isEmpty(analSource)) {
            AnalyticsTracker.logEvent(analSource, "color",
                    MainPageUtils.getLevelColor(MainPageUtils.getJunkLevel(junkSize)));
        }
    }

    @Override
    public void onAuthorityStateChanged() {
        // The callback may arrive on any thread, so the view refresh is posted to the main thread.
        ThreadUtils.runOnMainThread(() -> refreshAuthorityCenter());
    }

    private void refreshAuthorityCenter() {
        authorityCenterView.refresh();
    }

    public final void stopJunkAnimation(boolean markFinished) {
        if (junkAnimator == null) {
            return;
        }

        // With true, end() runs while the listeners are still attached, so the end listener writes
        // the target size; with false, the listeners are removed first, so cancel() writes nothing
        // and the text keeps the last frame.
        if (markFinished) {
            junkAnimator.end();
            junkAnimator.removeAllUpdateListeners();
            junkAnimator.removeAllListeners();
        } else {
            junkAnimator.removeAllUpdateListeners();
            junkAnimator.removeAllListeners();

            junkAnimator.cancel();
        }

        junkAnimator = null;
    }
}
