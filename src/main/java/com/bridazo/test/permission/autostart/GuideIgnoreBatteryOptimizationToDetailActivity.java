/*
 * Plays a step-by-step guide on a full-screen view, then closes on any tap with no transition.
 * onCreate binds the views, highlights two labels in the title and calls setupAnimations.
 * setupAnimations links the animators into a chain that starts one second later. The battery saver
 * ripple fades that item out. The fade starts the image swap and the strategy item slide-in
 * together, and when the slide-in ends the strategy item plays its own ripple and restyles its
 * arrow and title. onDestroy calls releaseAnimations, which drops the pending start and stops the
 * chain.
 */
package com.bridazo.test.permission.autostart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.bridazo.test.ExternalAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.permission.autostart.view.WaterRippleCircleView;

public class GuideIgnoreBatteryOptimizationToDetailActivity extends ExternalAppCompatActivity {
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed() so that the replacement transition applies to the
        // finish that call starts.
        overridePendingTransition(R.anim.none, R.anim.none);
    }
    public ViewGroup          strategyImageContainer;
    public ImageView          appDetailImage;
    public ImageView          strategyImage;
    /**
     * Drives the horizontal swap of the two images over 500 ms; setupAnimations assigns it, and
     * the fade animator's end listener starts it.
     */
    public ValueAnimator      slideAnimator;
    /**
     * Slides the strategy item in from the right over 480 ms and, when it ends, starts that item's
     * ripple.
     */
    public ValueAnimator      revealAnimator;
    public WaterRippleCircleView strategyItemCircleView;
    public TextView           strategyItemTitle;
    public ImageView          strategyItemHand;
    public ImageView          strategyItemArrow;
    public ViewGroup          strategyItemContainer;

    public ViewGroup          batterySaverItemContainer;
    public WaterRippleCircleView batterySaverCircleView;
    public ImageView          batterySaverHand;
    /**
     * Runs 1 to 0 over 200 ms to fade out the battery saver item; it is started when that item's
     * ripple finishes.
     */
    public ValueAnimator      fadeAnimator;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so the
     * delayed ripple start runs on that thread.
     */
    public Handler            handler                     = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_battery_strategy);
        StatusBarUtils.applyStatusBarStyle(this);

        final RelativeLayout parentView = (RelativeLayout) findViewById(R.id.parent_view);
        // A tap anywhere on the root view closes the guide, with the same suppressed transition as
        // back.
        parentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.none, R.anim.none);
            }
        });

        batterySaverItemContainer = (ViewGroup) findViewById(R.id.battery_saver_item_container);
        batterySaverCircleView = (WaterRippleCircleView) findViewById(R.id.battery_saver_circle_view);
        batterySaverHand = (ImageView) findViewById(R.id.battery_saver_hand);

        appDetailImage = (ImageView) findViewById(R.id.app_detail_image);
        appDetailImage.setImageResource(R.drawable.application_setting_detail);
        strategyImageContainer = (ViewGroup) findViewById(R.id.battery_strategy_image_container);
        strategyImage = (ImageView) findViewById(R.id.battery_strategy_image);

        strategyItemContainer = (ViewGroup) findViewById(R.id.battery_strategy_item_container);
        strategyItemArrow = (ImageView) findViewById(R.id.battery_strategy_item_arrow);
        strategyItemTitle = (TextView) findViewById(R.id.battery_strategy_item_title);
        strategyItemHand = (ImageView) findViewById(R.id.battery_strategy_item_hand);
        strategyItemCircleView = (WaterRippleCircleView) findViewById(R.id.battery_strategy_item_circle_view);

        TextView textTitle = (TextView) findViewById(R.id.battery_strategy_title);
        // The two labels are inserted into the description, and those same strings are then
        // searched for to place the spans.
        String text = getString(R.string.red_mi_update_battery_strategy_description, getString(R.string.red_mi_battery_saver),
                getString(R.string.red_mi_no_restrictions));
        SpannableString ss = new SpannableString(text);
        // indexOf gives the first occurrence; the spans below rely on each label appearing in the
        // formatted text.
        int batterySaveStart = text.indexOf(getString(R.string.red_mi_battery_saver));
        int noRestrictionsStart = text.indexOf(getResources().getString(R.string.red_mi_no_restrictions));

        // The medium sans-serif family is chosen on Lollipop and later, and plain sans-serif on
        // older versions.
        final String family = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? "sans-serif-medium" : "sans-serif";
        // Each span covers from the label's start to start plus its length; exclusive-exclusive
        // means text inserted at either edge does not take the style.
        ss.setSpan(new TypefaceSpan(family), batterySaveStart, batterySaveStart + getString(R.string.red_mi_battery_saver).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.permission_battery_optimize_tip_title_hl)),
                batterySaveStart, batterySaveStart + getString(R.string.red_mi_battery_saver).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new TypefaceSpan(family), noRestrictionsStart, noRestrictionsStart + getString(R.string.red_mi_no_restrictions).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.permission_battery_optimize_tip_title_hl)),
                noRestrictionsStart, noRestrictionsStart + getString(R.string.red_mi_no_restrictions).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textTitle.setText(ss);

        // Must run after the views are bound, since every listener reads these fields.
        setupAnimations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAnimations();
    }

    /**
     * Listeners are attached before the one-second delayed start is posted, so no step of the
     * chain can fire before its follower exists.
     */
    public void setupAnimations() {
        batterySaverCircleView.setOnAnimationListener(new WaterRippleCircleView.OnAnimationListener() {
            @Override
            public void onRippleFinished() {
                fadeAnimator.start();
                // The hand is hidden as soon as the fade begins, not when it ends.
                batterySaverHand.setVisibility(View.GONE);
            }
        });
        fadeAnimator = ValueAnimator.ofFloat(1f, 0f);
        fadeAnimator.setDuration(200);
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Both start together, and their durations are 500 and 480 ms, so the item
                // finishes sliding in slightly before the images stop.
                slideAnimator.start();
                revealAnimator.start();
            }
        });
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float v = (float) animation.getAnimatedValue();
                batterySaverItemContainer.setAlpha(v);
                // v runs from 1 to 0, so at v = 0.5 the item is at half opacity and 7.5 dp below
                // its place, ending fully transparent 15 dp down.
                batterySaverItemContainer.setTranslationY(DensityUtils.dpToPx(15) * (1 - v));
            }
        });

        slideAnimator = ValueAnimator.ofFloat(0f, 1f);
        slideAnimator.setDuration(500);
        slideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                strategyImageContainer.setVisibility(View.VISIBLE);
            }
        });
        slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The fraction goes from 0 to 1: at 0.25 the detail image sits 58 dp left and the
                // strategy image 174 dp right, and at 1 they have traded places across 232 dp.
                final float v = animation.getAnimatedFraction();
                appDetailImage.setTranslationX(-DensityUtils.dpToPx(232) * v);
                strategyImage.setTranslationX(DensityUtils.dpToPx(232) * (1 - v));
            }
        });

        revealAnimator = ValueAnimator.ofFloat(0f, 1f);
        revealAnimator.setDuration(480);
        revealAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                strategyItemContainer.setVisibility(View.VISIBLE);
                // The start offset is applied before the first frame so the item never flashes at
                // rest; with a 1080 px screen and 282 dp = 846 px, it starts at (1080 + 846) / 2 =
                // 963 px to the right.
                strategyItemContainer.setTranslationX((DensityUtils.getScreenWidth() + DensityUtils.dpToPx(282)) / 2f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                strategyItemHand.setVisibility(View.VISIBLE);
                // The listener is set before startRipple so that the arrow and title change once
                // this second ripple finishes.
                strategyItemCircleView.setOnAnimationListener(new WaterRippleCircleView.OnAnimationListener() {
                    @Override
                    public void onRippleFinished() {
                        strategyItemArrow.setImageResource(R.drawable.svg_blue_arrow);
                        strategyItemTitle.setTextColor(getResources().getColor(R.color.no_restrictions_title_text_color));
                    }
                });
                strategyItemCircleView.startRipple();
            }
        });
        revealAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The same offset as at start, scaled by 1 − fraction, so the item reaches zero
                // translation exactly when the animation ends.
                strategyItemContainer.setTranslationX((DensityUtils.getScreenWidth() + DensityUtils.dpToPx(282)) / 2f * (1 - animation.getAnimatedFraction()));
            }
        });
        // The whole chain begins here, one second after setup, with the battery saver ripple.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                batterySaverCircleView.startRipple();
            }
        }, 1000);
    }

    public void releaseAnimations() {
        // Passing null removes every pending callback, so a guide destroyed within the first
        // second never starts its ripple.
        handler.removeCallbacksAndMessages(null);
        // cancel() on a running animator still delivers onAnimationEnd, so cancelling the fade can
        // start slide and reveal, and cancelling reveal can start the strategy ripple; cancelling
        // in chain order and stopping both ripples last ends each of these.
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator.removeAllUpdateListeners();
            fadeAnimator.removeAllListeners();
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator.removeAllUpdateListeners();
            slideAnimator.removeAllListeners();
        }
        if (revealAnimator != null) {
            revealAnimator.cancel();
            revealAnimator.removeAllUpdateListeners();
            revealAnimator.removeAllListeners();
        }
        if (batterySaverCircleView != null) {
            batterySaverCircleView.stopRipple();
        }
        if (strategyItemCircleView != null) {
            strategyItemCircleView.stopRipple();
        }
    }
}
