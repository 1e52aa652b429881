/*
 * A home page fragment that the presenter drives through the HomeView callbacks (scan start and
 * stop, junk found, permission needed, reset, last-cleaned hint); in turn, the fragment passes
 * lifecycle and visibility changes to the presenter and to the main animation view. onAttach
 * creates the presenter, onCreateView attaches the fragment to it and onDestroy detaches it.
 * pageState records how far the lifecycle has gone, and it gates the visibility handling and the
 * animated junk count. A found junk size is either written straight into the text or counted up to
 * over three seconds, starting from the size shown last.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.CleanPageLauncher;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.HomeDataProvider;
import com.drabevik.max.cleaner.booster.support.HomePresenter;
import com.drabevik.max.cleaner.booster.support.HomeView;
import com.drabevik.max.cleaner.booster.support.LongEvaluator;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.drabevik.max.cleaner.booster.support.TextHighlightUtils;
import com.bridazo.test.R;
import com.bridazo.test.main.home.view.MainAnimationView;
import com.bridazo.test.module.authoritycenter.AuthorityCenterLottieView;

public class HomeFragment extends Fragment implements HomeView {

    /**
     * Set in onAttach; every string, color and launch call here depends on it.
     */
    public Activity activity;
    public HomePresenter presenter;

    public MainAnimationView animationView;
    public HomeFunctionView functionView;
    public TextView junkFoundTextView;
    public AuthorityCenterLottieView authorityView;

    /**
     * 0 before the view exists, 1 after onCreateView, 2 after onStart, 3 after onStop. A count-up
     * runs only in state 2, and setUserVisibleHint does nothing in state 0.
     */
    public int pageState = 0;
    /**
     * The size shown last, including intermediate count values. It is the start of the next
     * count-up and the input to the junk level reported on click.
     */
    public long junkSize;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View statusBarHolder = view.findViewById(R.id.statusBarView);
            ViewGroup.LayoutParams layoutParams = statusBarHolder.getLayoutParams();
            // The placeholder view is sized to the real status bar height so the content starts
            // below it.
            layoutParams.height = StatusBarUtils.getStatusBarHeight(activity);
        }
        ConstraintLayout constraintLayout = (ConstraintLayout) view;
        ConstraintSet set = new ConstraintSet();
        set.clone(constraintLayout);
        // The function view's aspect ratio follows the screen's aspect ratio.
        float ratio = (float) DensityUtils.getScreenHeight() / DensityUtils.getScreenWidth();
        // The arithmetic runs before the string concatenation. For a 16:9 screen, ratio is about
        // 1.778 and 3.96 - 1.08 * 1.778 is about 2.04, giving roughly "2.04:1"; a 2:1 screen gives
        // 1.8:1, so taller screens get a relatively taller function view.
        set.setDimensionRatio(R.id.function_view, 3.96 + -1.08 * ratio + ":1");
        // Screens no taller than a ratio of about 1.889 (a 1920x1080 screen is 1.778) get a 5 dp
        // bottom margin under the junk text.
        if (ratio <= 1.8888888F) {
            set.setMargin(R.id.junk_found_text_view, ConstraintSet.BOTTOM, DensityUtils.dpToPx(5));
        }
        set.applyTo(constraintLayout);

        animationView = view.findViewById(R.id.main_animation_view);
        functionView = view.findViewById(R.id.function_view);

        TextView cleanTextView = view.findViewById(R.id.clean_text_view);
        cleanTextView.setText(activity.getString(R.string.fragment_home_clean));
        final View toCleanContainer = view.findViewById(R.id.to_clean_container);
        toCleanContainer.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // ACTION_DOWN must return true, or the view never receives the ACTION_UP of the
                // same gesture. Down shrinks the container to 90%, and up or cancel restore it;
                // only up opens the clean page.
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN: {
                        scaleTo(0.9f, 0.9f);
                        return true;
                    }
                    case MotionEvent.ACTION_CANCEL: {
                        scaleTo(1.0f, 1.0f);
                        return true;
                    }
                    case MotionEvent.ACTION_UP: {
                        scaleTo(1.0f, 1.0f);
                        onJunkClicked("Junk_Clicked");
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }

            private void scaleTo(float scaleX, float scaleY) {
                // Cancelling first makes the new scale start from wherever an unfinished press
                // animation stopped, over 150 ms.
                toCleanContainer.animate().cancel();
                toCleanContainer.animate()
                        .scaleX(scaleX).scaleY(scaleY)
                        .setDuration(150).start();
            }
        });
        junkFoundTextView = view.findViewById(R.id.junk_found_text_view);
        junkFoundTextView.setOnClickListener(this::onJunkFoundClick);

        authorityView = view.findViewById(R.id.authority_center_entrance);
        // The authority view gets a way to ask whether this page is currently shown.
        authorityView.bind(activity, this::isPageVisible);

        // From here on setUserVisibleHint may touch the views, because they are now bound.
        pageState = 1;

        // Attaching before setItems lets the presenter call back into a fully built view.
        presenter.attachView(this);

        functionView.setItems(presenter.getFunctionItems());

        MainPageUtils.reportRingerStatus(activity);
        return view;
    }

    private void onJunkFoundClick(View ignored) {
        onJunkClicked("mainpage_junkfound_clicked");
    }

    private boolean isPageVisible() {
        // A page that is added but swiped away in a pager fails the user-visible hint check.
        return isVisible() && getUserVisibleHint();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The context must be an Activity, or the cast throws ClassCastException. The presenter is
        // created here so it exists before onCreateView uses it.
        activity = (Activity) context;
        presenter = new HomePresenter(new HomeDataProvider(activity));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        presenter.detachView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A page hidden in a pager is refreshed later, in setUserVisibleHint, when it becomes
        // visible.
        if (getUserVisibleHint()) {
            functionView.updateRedPoints();

            presenter.refresh();

            AnalyticsReporter.logEvent("mainpage_viewed");
            AnalyticsTracker.logEventWithArgs("MainPage_Viewed", true, "remind_type", "none");
        }

    }

    @Override
    public void onStart() {
        super.onStart();

        pageState = 2;

        animationView.resumeAnimation();

        presenter.start();
    }

    @Override
    public void onStop() {
        super.onStop();

        pageState = 3;

        animationView.pauseAnimation();
        animationView.stopScanning();

        // Ending rather than cancelling jumps the count to its target, so the text shows the final
        // size before the listeners are dropped.
        stopCountAnimator(true);
    }

    @Override
    public void onScanStart() {
        // Scanning only animates on a page the user can see.
        if (isVisible() && getUserVisibleHint()) {
            animationView.startScanning();
        } else {
            animationView.stopScanning();
        }

        // Shows zero junk straight away; forceScan false means no count-up.
        showJunkFound(0L, false);
    }

    @Override
    public void onAuthorityStateChanged() {
        authorityView.refresh();
    }

    @Override
    public void showPermissionNeeded() {
        junkFoundTextView.setTextColor(ContextCompat.getColor(activity, R.color.black_54_transparent));
        junkFoundTextView.setText(activity.getString(R.string.permission_needed));
        junkFoundTextView.setClickable(true);
    }

    @Override
    public void showJunkFound(long junkSize, boolean forceScan) {
        // A running count is cancelled with its listeners removed first, so its end listener
        // cannot overwrite the new size; this.junkSize keeps the last value it reached.
        stopCountAnimator(false);

        junkFoundTextView.setClickable(true);

        // A count-up needs all four conditions; in any other case the new size is written
        // directly.
        boolean scan = pageState == 2 && isVisible() && getUserVisibleHint() && forceScan;
        animationView.setJunkSize(junkSize, scan);
        if (!scan) {
            updateJunkSize(junkSize);
        } else {
            // Count up from the last shown size to the new one.
            countAnimator = ValueAnimator.ofObject(new LongEvaluator(), this.junkSize, junkSize);
            countAnimator.setDuration(3000);
            countAnimator.addUpdateListener(animator -> onCountUpdate(animator));
            countAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Writes the exact target once the count finishes normally.
                    updateJunkSize(junkSize);
                }
            });
            countAnimator.start();
        }
    }

    /**
     * Null whenever no count-up is running, which stopCountAnimator relies on.
     */
    public ValueAnimator countAnimator;

    private void onCountUpdate(ValueAnimator animation) {
        // The cast expects the evaluator to produce a Long value.
        long value = (long) animation.getAnimatedValue();
        updateJunkSize(value);
    }

    /**
     * str names the analytics event: "Junk_Clicked" from the touch area and
     * "mainpage_junkfound_clicked" from the text. An empty or null str skips the event that
     * carries the color. The origin extra is placed on the activity's own intent before the
     * launch.
     */
    public final void onJunkClicked(String str) {
        Intent intent = activity.getIntent();
        if (intent != null) {
            intent.putExtra("EXTRA_ORIGIN_NAME", "MainPage");
        }

        CleanPageLauncher.launch(activity);

        AnalyticsReporter.logEvent("main_junk_clicked");

        if (!TextUtils.isEmpty(str)) {
            // The color is taken from junkSize, so a click during a count reports the level of the
            // value shown at that moment.
            int level = MainPageUtils.getJunkLevel(junkSize);
            String color = MainPageUtils.getLevelColor(level);
            AnalyticsTracker.logEvent(str, "color", color);
        }
    }

    /**
     * end=true jumps to the final value and runs the end listener before removing it; end=false
     * removes the listeners first and then cancels, leaving the text at its last value.
     */
    public final void stopCountAnimator(boolean end) {
        if (countAnimator == null) {
            return;
        }

        if (end) {
            countAnimator.end();
            countAnimator.removeAllUpdateListeners();
            countAnimator.removeAllListeners();
        } else {
            countAnimator.removeAllUpdateListeners();
            countAnimator.removeAllListeners();
            countAnimator.cancel();
        }

        // Clearing the reference makes any later call return early.
        countAnimator = null;
    }

    public final void updateJunkSize(long size) {
        // Runs on every count frame, so junkSize follows the value on screen.
        junkSize = size;
        FileSizeFormatter formatter = new FileSizeFormatter(size);

        junkFoundTextView.setTextColor(ContextCompat.getColor(activity, R.color.black_54_transparent));
        // Only the formatted size within the sentence gets the highlight color.
        junkFoundTextView.setText(TextHighlightUtils.highlight(
                activity.getString(R.string.junk_found3, formatter.sizeText),
                formatter.sizeText,
                new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.main_clean_junk_subtitle_highlight1)),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE));
    }

    @Override
    public void resetJunk(String storageUsed) {
        stopCountAnimator(false);

        junkSize = 0;
        animationView.setJunkSize(0, false);
        authorityView.reset();

        junkFoundTextView.setTextColor(ContextCompat.getColor(activity, R.color.black_54_transparent));
        junkFoundTextView.setText(activity.getString(R.string.storage_used_xx_xx, storageUsed));
        // Made unclickable while it shows storage use; showJunkFound and showPermissionNeeded make
        // it clickable again.
        junkFoundTextView.setClickable(false);
    }

    @Override
    public void showSlideUpHint(String lastCleanedPeriod) {
        junkFoundTextView.setTextColor(ContextCompat.getColor(activity, R.color.black_54_transparent));
        junkFoundTextView.setText(activity.getString(R.string.junk_last_cleaned, lastCleanedPeriod));
        junkFoundTextView.setClickable(false);
        animationView.setJunkSize(0, false);
    }

    @Override
    public void stopScanAnimation() {
        animationView.stopScanning();
    }

    @Override
    public void resetAuthorityCenter() {
        authorityView.reset();
    }

    @Override
    public void startScanAnimation() {
        animationView.startScanning();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // This can be called before onCreateView, when the views and functionView are still null.
        if (pageState == 0) {
            return;
        }

        if (isVisibleToUser) {
            animationView.resumeAnimation();
            functionView.updateRedPoints();

            presenter.onVisible();

            presenter.refresh();

            AnalyticsReporter.logEvent("mainpage_viewed");
            AnalyticsTracker.logEventWithArgs("MainPage_Viewed", true, "remind_type", "none");
        } else {
            // Scanning stops before the animation pauses whenever the page leaves view.
            animationView.stopScanning();
            animationView.pauseAnimation();
        }
    }
}
