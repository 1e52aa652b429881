/*
 * Guide screen that animates a circle, ripples and colored dots, then reveals a size message and a
 * button that starts the cleaning flow. onCreate hides the texts and button, tints the circles,
 * fires the size lookup and waits for the first layout. Layout then fixes the circle's center and,
 * 400 ms later, startAnimations runs the ripples, the dot fly-ins and playCircleAnimation, whose
 * end calls showTexts. The size in cacheSize picks the circle's final color and, with permission,
 * fills the title.
 */
package com.bridazo.test.module.specificclean.wxclean.recommendrule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.usage.StorageStats;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.ContextColorUtils;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.drabevik.max.cleaner.booster.support.TextHighlightUtils;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.specificclean.wxclean.data.WeChatCleanUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WeChatAnimatedGuideActivity extends HSAppCompatActivity {

    /**
     * Center of weChatCircle in its parent's coordinates, set once in the first global layout
     * pass; moveCircles uses it as the point every colored dot travels to.
     */
    public float centerX;
    public float centerY;
    public View weChatCircle;
    public View circlesArea;
    /**
     * Filled in onCreate with exactly ten views; startAnimations pairs index i with i + 5, so the
     * order of the adds decides which two dots fly in together.
     */
    public List<View> colorCircles = new ArrayList<>();
    public TextView descriptionView;
    public View guideButton;
    /**
     * Byte total from loadCacheSize, 0 until a value arrives or when the lookup throws. It is
     * volatile so that a write from the stats observer callback, which may run on another thread,
     * is visible to the animation code that reads it later.
     */
    public volatile long cacheSize;
    public TextView adsView;
    public TextView subDescriptionView;

    /**
     * Loads the gray_circle drawable on each call and tints it with a single-color state list, so
     * one shape asset serves every circle in its own color.
     */
    public final void setCircleBackground(View view, @ColorInt int color) {
        Drawable drawable = getResources().getDrawable(R.drawable.gray_circle);
        drawable = DensityUtils.tint(drawable,
                ColorStateList.valueOf(color));
        view.setBackground(drawable);
    }

    /**
     * Ripple: scale grows from 1 to 2 over 450 ms while alpha falls from 1 to 0 (at fraction 0.5
     * the view is 1.5x and half transparent). The view is set GONE at the end, so each ripple
     * plays once.
     */
    public final void animateRipple(View target, long delay) {
        ValueAnimator animator = ValueAnimator.ofFloat(1, 2);
        animator.setDuration(450);
        if (delay != 0) {
            animator.setStartDelay(delay);
        }
        animator.addUpdateListener(a -> {
            float value = (float) a.getAnimatedValue();
            target.setScaleX(value);
            target.setScaleY(value);
            float fraction = a.getAnimatedFraction();
            target.setAlpha((1.0f - fraction));
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                target.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Two 400 ms linear scale steps run back to back, while an 800 ms color blend runs alongside
     * them, so all three end together 800 ms after the 1200 ms set delay. showTexts then runs from
     * the set's end listener.
     */
    public final void playCircleAnimation() {
        ValueAnimator weChatValueAnimatorSmall = ValueAnimator.ofFloat(0, 1);
        weChatValueAnimatorSmall.setDuration(400);
        weChatValueAnimatorSmall.setInterpolator(new android.view.animation.LinearInterpolator());

        weChatValueAnimatorSmall.addUpdateListener(this::updateScaleSmall);

        ValueAnimator weChatValueAnimatorBig = ValueAnimator.ofFloat(0, 1);
        weChatValueAnimatorBig.setDuration(400);
        weChatValueAnimatorBig.setInterpolator(new android.view.animation.LinearInterpolator());

        weChatValueAnimatorBig.addUpdateListener(this::updateScaleLarge);

        // The target color is chosen when this method runs, from whatever cacheSize holds at that
        // moment. 100 * 1024 * 1024 is 104,857,600 bytes, so 150 MB picks #E81933 and 50 MB, or a
        // size still 0, picks #FA7D22.
        ValueAnimator colorValueAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), ContextColorUtils.getPrimaryColor(this),
                Color.parseColor(cacheSize > 100 * 1024 * 1024 ? "#E81933" : "#FA7D22"));
        colorValueAnimator.setDuration(800);
        colorValueAnimator.addUpdateListener(this::updateCircleColor);

        AnimatorSet animatorSetSmallBig = new AnimatorSet();
        animatorSetSmallBig.setStartDelay(600 * 2);
        animatorSetSmallBig.playTogether(weChatValueAnimatorSmall, colorValueAnimator);
        // The large step is chained after the small one, so updateScaleLarge starts at scale 1.2,
        // exactly where updateScaleSmall stops.
        animatorSetSmallBig.play(weChatValueAnimatorBig).after(weChatValueAnimatorSmall);
        animatorSetSmallBig.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                WeChatAnimatedGuideActivity.this.showTexts();
            }
        });
        animatorSetSmallBig.start();
    }

    /**
     * Reveals the title, subtitle, button and ads note, each fading in while sliding up from an
     * offset (64, 40, 40 and 46 dp) to its laid-out place, with starts staggered by 0, 40, 80 and
     * 120 ms.
     */
    public final void showTexts() {
        int guideDescriptionTransY = DensityUtils.dpToPx(64);
        int guideSubDescriptionTransY = DensityUtils.dpToPx(40);
        int m8mayContainAdsTransY = DensityUtils.dpToPx(46);

        descriptionView.setVisibility(View.VISIBLE);
        descriptionView.setAlpha(0f);
        descriptionView.setTranslationY(guideDescriptionTransY);

        ValueAnimator descriptionValueAnimator = ValueAnimator.ofFloat(0, 1);
        descriptionValueAnimator.setInterpolator(new DecelerateInterpolator());
        descriptionValueAnimator.setDuration(400);

        ValueAnimator.AnimatorUpdateListener listener;
        // With permission, the title is rebuilt every frame from cacheSize; without it, the fixed
        // guide title is set once here and only its position and alpha animate.
        if (PermissionChecker2.hasPermission()) {
            listener = a -> {
                updateTitleWithValue(guideDescriptionTransY, a);
            };
        } else {
            descriptionView.setText(getString(R.string.we_chat_clean_guide_title));
            listener = a -> {
                updateTitle(guideDescriptionTransY, a);
            };
        }

        descriptionValueAnimator.addUpdateListener(listener);

        subDescriptionView.setVisibility(View.VISIBLE);
        subDescriptionView.setAlpha(0f);
        subDescriptionView.setTranslationY(guideSubDescriptionTransY);

        ValueAnimator subDescriptionValueAnimator = ValueAnimator.ofFloat(0, 1);
        subDescriptionValueAnimator.setInterpolator(new DecelerateInterpolator());
        subDescriptionValueAnimator.setDuration(400);
        subDescriptionValueAnimator.setStartDelay(40);
        subDescriptionValueAnimator.addUpdateListener(a -> {
            animateSubDescription(guideSubDescriptionTransY, a);
        });

        guideButton.setVisibility(View.VISIBLE);
        guideButton.setAlpha(0f);
        guideButton.setTranslationY(guideSubDescriptionTransY);
        // The button stays unclickable until its own fade-in ends, so a tap during the reveal
        // cannot start the cleaning flow.
        guideButton.setClickable(false);

        ValueAnimator guideButtonValueAnimator = ValueAnimator.ofFloat(0, 1);
        guideButtonValueAnimator.setInterpolator(new DecelerateInterpolator());
        guideButtonValueAnimator.setDuration(400);
        guideButtonValueAnimator.setStartDelay(80);
        guideButtonValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                guideButton.setClickable(true);
            }
        });
        guideButtonValueAnimator.addUpdateListener(a -> {
            animateGuideButton(guideSubDescriptionTransY, a);
        });

        adsView.setVisibility(View.VISIBLE);
        adsView.setAlpha(0f);
        adsView.setTranslationY(m8mayContainAdsTransY);

        ValueAnimator adsViewValueAnimator = ValueAnimator.ofFloat(0, 1);
        adsViewValueAnimator.setInterpolator(new DecelerateInterpolator());
        adsViewValueAnimator.setDuration(400);
        adsViewValueAnimator.setStartDelay(120);
        adsViewValueAnimator.addUpdateListener(a -> {
            animateAdsView(m8mayContainAdsTransY, a);
        });

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(descriptionValueAnimator, subDescriptionValueAnimator, guideButtonValueAnimator,
                adsViewValueAnimator);
        animatorSet.start();
    }

    /**
     * All three reveal helpers work the same way: alpha follows the fraction and the offset
     * shrinks to 0, so with a 40 dp offset the view sits 20 dp low and half visible at fraction
     * 0.5.
     */
    private void animateAdsView(int m8mayContainAdsTransY, ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();
        adsView.setAlpha(fraction);
        adsView.setTranslationY(m8mayContainAdsTransY * (1f - fraction));
    }

    private void animateGuideButton(int guideSubDescriptionTransY, ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();
        guideButton.setAlpha(fraction);
        guideButton.setTranslationY(guideSubDescriptionTransY * (1f - fraction));
    }

    private void animateSubDescription(int guideSubDescriptionTransY, ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();
        subDescriptionView.setAlpha(fraction);
        subDescriptionView.setTranslationY(guideSubDescriptionTransY * (1f - fraction));
    }

    /**
     * Besides fading the title in, lifts the whole circles area by a sixth of its height; for a
     * 600 px area it ends 100 px higher.
     */
    private void updateTitle(int guideDescriptionTransY, ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();
        circlesArea.setTranslationY(-circlesArea.getHeight() * fraction / 6);
        descriptionView.setAlpha(fraction);
        descriptionView.setTranslationY(guideDescriptionTransY * (1f - fraction));
    }

    /**
     * Same motion as updateTitle, but the text shows the formatted size, with that size string
     * colored by the span passed to TextHighlightUtils. The string is rebuilt on each frame
     * because cacheSize may change while the animation runs.
     */
    private void updateTitleWithValue(int guideDescriptionTransY, ValueAnimator valueAnimator) {
        float fraction = valueAnimator.getAnimatedFraction();
        circlesArea.setTranslationY(-circlesArea.getHeight() * fraction / 6);
        descriptionView.setAlpha(fraction);
        descriptionView.setTranslationY(guideDescriptionTransY * (1f - fraction));
        String value = new FileSizeFormatter(cacheSize).text;
        SpannableString highlightedValue = TextHighlightUtils.highlight(
                getString(R.string.we_chat_clean_guide_title_with_value, value), value,
                new ForegroundColorSpan(Color.parseColor("#d0021b")),
                17);
        descriptionView.setText(highlightedValue);
    }

    /**
     * The ArgbEvaluator yields an int color for each frame, which is applied through a freshly
     * tinted drawable.
     */
    private void updateCircleColor(ValueAnimator valueAnimator) {
        int color = (int) valueAnimator.getAnimatedValue();
        setCircleBackground(weChatCircle, color);
    }

    /**
     * Two linear pieces that meet at fraction 0.6. At 0 the scale is 1.2; at 0.6 both formulas
     * give 1.9 (1.2 + 0.7 and 2.05 − 0.15); at 1 it settles at 1.8, a grow-then-settle bounce.
     */
    private void updateScaleLarge(ValueAnimator valueAnimator) {
        float fraction = (float) valueAnimator.getAnimatedValue();
        if (fraction < 0.6) {
            float scale = 1.2f + fraction * 7 / 6;
            weChatCircle.setScaleX(scale);
            weChatCircle.setScaleY(scale);
        } else {
            float scale = 2.05f - fraction * 0.25f;
            weChatCircle.setScaleX(scale);
            weChatCircle.setScaleY(scale);
        }
    }

    /**
     * Same shape on a smaller scale. At 0 the scale is 1; at 0.6 both branches give 1.3; at 1 it
     * ends at 1.2, the value the large step starts from.
     */
    private void updateScaleSmall(ValueAnimator valueAnimator) {
        float fraction = (float) valueAnimator.getAnimatedValue();
        if (fraction < 0.6) {
            float scale = 1 + fraction / 2;
            weChatCircle.setScaleX(scale);
            weChatCircle.setScaleY(scale);
        } else {
            float scale = 1.45f - fraction * 0.25f;
            weChatCircle.setScaleX(scale);
            weChatCircle.setScaleY(scale);
        }
    }

    /**
     * Records the guide click, opens the cleaning flow, logs the click, then closes this screen,
     * so going back does not return here.
     */
    private void onGuideButtonClicked(View view) {
        WeChatCleanUtils.onGuideClicked();
        WeChatCleanUtils.startClean(WeChatAnimatedGuideActivity.this);
        AnalyticsTracker.logEvent("WeChatCleaner_PromotePage_Clicked");
        WeChatAnimatedGuideActivity.this.finish();
    }

    private void onCloseClicked(View view) {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set after super.onCreate but before setContentView, so the inflated layout
        // picks up its attributes.
        setTheme(R.style.AppTheme_SpecificClean_Wx);
        setContentView(R.layout.specific_clean_wx_activity_animated_guide);

        StatusBarUtils.setStatusBarColor(this, ContextCompat.getColor(this, R.color.white_primary));
        View closeButton = findViewById(R.id.close_button);
        closeButton.setOnClickListener(this::onCloseClicked);

        guideButton = findViewById(R.id.guide_button);
        // Hidden until showTexts, which makes it visible and fades it in.
        guideButton.setVisibility(View.GONE);
        guideButton.setOnClickListener(this::onGuideButtonClicked);

        adsView = findViewById(R.id.may_contain_ads);
        adsView.setVisibility(View.GONE);

        subDescriptionView = findViewById(R.id.guide_sub_description);
        subDescriptionView.setVisibility(View.GONE);

        descriptionView = findViewById(R.id.guide_description);
        descriptionView.setVisibility(View.GONE);

        circlesArea = findViewById(R.id.circles_area);

        weChatCircle = circlesArea.findViewById(R.id.we_chat_circle);
        setCircleBackground(weChatCircle, ContextColorUtils.getPrimaryColor(this));

        View round1 = circlesArea.findViewById(R.id.round_1);
        setCircleBackground(round1, Color.parseColor("#DFF2EA"));

        View round2 = circlesArea.findViewById(R.id.round_2);
        setCircleBackground(round2, Color.parseColor("#F4FBF7"));

        // Positions and sizes are 0 before the first layout, so the center and the start of the
        // animations wait for this callback.
        descriptionView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so later layout passes neither change the center nor start the
                // animations again.
                descriptionView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                centerX = weChatCircle.getLeft() + weChatCircle.getWidth() / 2f;
                centerY = weChatCircle.getTop() + weChatCircle.getHeight() / 2f;
                // The views are passed as (round2, round1), so round2 gets the immediate ripple
                // and round1 the delayed one.
                new Handler().postDelayed(() -> startAnimations(round2, round1), 400);
            }
        });

        // The first five dots get translucent tints here; the five added after them keep the
        // background the layout gives them.
        View colorCircle = circlesArea.findViewById(R.id.color_circle_1);
        setCircleBackground(colorCircle, Color.parseColor("#35FAA065"));
        colorCircle.setVisibility(View.INVISIBLE);
        colorCircles.add(colorCircle);

        colorCircle = circlesArea.findViewById(R.id.color_circle_3);
        setCircleBackground(colorCircle, Color.parseColor("#19FB6577"));
        colorCircle.setVisibility(View.INVISIBLE);
        colorCircles.add(colorCircle);

        colorCircle = circlesArea.findViewById(R.id.color_circle_8);
        setCircleBackground(colorCircle, Color.parseColor("#3347B8C2"));
        colorCircle.setVisibility(View.INVISIBLE);
        colorCircles.add(colorCircle);

        colorCircle = circlesArea.findViewById(R.id.color_circle_6);
        setCircleBackground(colorCircle, Color.parseColor("#3347B8C2"));
        colorCircle.setVisibility(View.INVISIBLE);
        colorCircles.add(colorCircle);

        colorCircle = circlesArea.findViewById(R.id.color_circle_10);
        setCircleBackground(colorCircle, Color.parseColor("#3347B8C2"));
        colorCircle.setVisibility(View.INVISIBLE);
        colorCircles.add(colorCircle);

        colorCircle = circlesArea.findViewById(R.id.color_circle_5);
        colorCircle.setVisibility(View.INVISIBLE);
        colorCircles.add(colorCircle);

        colorCircle = circlesArea.findViewById(R.id.color_circle_7);
        colorCircle.setVisibility(View.INVISIBLE);
        colorCircles.add(colorCircle);

        colorCircle = circlesArea.findViewById(R.id.color_circle_9);
        colorCircle.setVisibility(View.INVISIBLE);
        colorCircles.add(colorCircle);

        colorCircle = circlesArea.findViewById(R.id.color_circle_2);
        colorCircle.setVisibility(View.INVISIBLE);
        colorCircles.add(colorCircle);

        colorCircle = circlesArea.findViewById(R.id.color_circle_4);
        colorCircle.setVisibility(View.INVISIBLE);
        colorCircles.add(colorCircle);

        // Logged on every creation, including when the activity is recreated.
        AnalyticsTracker.logEvent("WeChatCleaner_PromotePage_Viewed");

        // Called last and run on the calling thread; on the newer-API branch the result is stored
        // before onCreate returns, while on the older branch it comes later through a callback.
        loadCacheSize();
    }

    // Reads the total app, data and cache size of WeChat through hidden system APIs
    public final void loadCacheSize() {
        // Any reflection or call failure lands in the catch below, which leaves cacheSize at 0.
        try {
            // From API 26 the size comes back synchronously from a storage stats query; before
            // that, the package manager reports it asynchronously through an observer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                StorageManager storageManager = (StorageManager) getSystemService("storage");
                if (storageManager == null)
                    cacheSize = 0;
                Method getVolumes = storageManager.getClass().getDeclaredMethod("getStorageVolumes");
                List<Object> storageVolumes = (List<Object>) getVolumes.invoke(storageManager);
                if (storageVolumes == null || storageVolumes.isEmpty() || storageVolumes.get(0) == null) {
                    cacheSize = 0;
                }
                Object mainVolume = storageVolumes.get(0);
                Method getUuid = mainVolume.getClass().getDeclaredMethod("getUuid");
                String uuidStr = (String) getUuid.invoke(mainVolume);
                UUID uuid = null;
                // A null volume UUID means the primary internal volume, for which StorageManager's
                // UUID_DEFAULT constant is read instead.
                if (uuidStr == null) {
                    uuid = (UUID) storageManager.getClass().getDeclaredField("UUID_DEFAULT").get(storageManager);
                } else {
                    uuid = UUID.fromString(uuidStr);
                }

                Object storageStatsManager = getSystemService("storagestats");
                if (storageStatsManager == null)
                    cacheSize = 0;

                Method queryStatsForPackage = storageStatsManager.getClass()
                        .getDeclaredMethod("queryStatsForPackage", UUID.class, String.class, UserHandle.class);
                StorageStats storageStats = (StorageStats) queryStatsForPackage.invoke(storageStatsManager, uuid,
                        "com.tencent.mm",
                        android.os.Process.myUserHandle());

                // Sums cache, app and data bytes for the hard-coded package under the current
                // user.
                cacheSize = storageStats.getCacheBytes() + storageStats.getAppBytes() + storageStats.getDataBytes();
            } else {
                // getPackageSizeInfo returns nothing useful itself; the sizes arrive in
                // onGetStatsCompleted, possibly after the animations have already read cacheSize.
                PackageManager packageManager = getPackageManager();
                Method getPackageSizeInfo =
                        packageManager.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                getPackageSizeInfo.setAccessible(true);
                getPackageSizeInfo.invoke(packageManager, "com.tencent.mm", new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) {
                        // On a failed query cacheSize keeps its earlier value, 0 by default.
                        if (succeeded) {
                            cacheSize =
                                    packageStats.cacheSize + packageStats.externalCacheSize
                                            + packageStats.dataSize + packageStats.codeSize;
                        }

                    }
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Reset so the color choice and title fall back to the small-size case.
            cacheSize = 0;
        }
    }

    /**
     * Timeline from this call: ripples at 0 and 120 ms, the five dot pairs at 300, 500, 700, 900
     * and 1100 ms, and the circle scaling from 1200 ms.
     */
    private void startAnimations(View smallRipple, View largeRipple) {
        animateRipple(smallRipple, 0);
        animateRipple(largeRipple, 120);
        // Pairs list entries 0–4 with 5–9: with the add order in onCreate that is dots 1 with 5, 3
        // with 7, 8 with 9, 6 with 2 and 10 with 4. The list must hold at least ten views or get(i
        // + 5) throws.
        for (int i = 0; i < 5; i++) {
            fadeInViews(colorCircles.get(i), colorCircles.get(i + 5), 200 * i + 300);
        }
        playCircleAnimation();
    }

    /**
     * Each pair fades in over 240 ms, waits out the move animator's own 240 ms start delay, slides
     * for 330 ms toward the center, then both views are set GONE.
     */
    public final void fadeInViews(View view1, View view2, long delay) {
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0, 1);
        alphaAnimator.setDuration(240);
        alphaAnimator.addUpdateListener(a -> {
            float fraction = a.getAnimatedFraction();
            view1.setAlpha(fraction);
            view2.setAlpha(fraction);
        });
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                view1.setVisibility(View.VISIBLE);
                view1.setAlpha(0);
                view2.setVisibility(View.VISIBLE);
                view2.setAlpha(0);
            }
        });
        // Visibility and alpha are reset in onAnimationStart, not earlier, so the views stay
        // invisible during the set's start delay.
        ValueAnimator moveAnimator = ValueAnimator.ofFloat(0, 1);
        moveAnimator.setDuration(330);
        moveAnimator.setStartDelay(240);
        moveAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view1.setVisibility(View.GONE);
                view2.setVisibility(View.GONE);
            }
        });
        // Start positions are read when this method runs, which is after layout, and stay fixed
        // for the whole move.
        float leftBeforeMove1 = view1.getLeft();
        float topBeforeMove1 = view1.getTop();
        float leftBeforeMove2 = view2.getLeft();
        float topBeforeMove2 = view2.getTop();
        moveAnimator.addUpdateListener(a -> {
            moveCircles(view1, leftBeforeMove1, view2, leftBeforeMove2, topBeforeMove1, topBeforeMove2, a);
        });
        AnimatorSet animatorSet = new AnimatorSet();
        if (delay != 0) {
            animatorSet.setStartDelay(delay);
        }
        // Sequential order makes the move begin only after the fade-in has finished.
        animatorSet.playSequentially(alphaAnimator, moveAnimator);
        animatorSet.start();
    }

    /**
     * Translation is fraction × (center − start edge), so at fraction 1 the view's left and top
     * edges reach centerX and centerY. Example: left 40 and centerX 200 give a translationX of 80
     * at fraction 0.5 and 160 at the end.
     */
    private void moveCircles(View view1, float leftBeforeMove1, View view2, float leftBeforeMove2,
                             float topBeforeMove1, float topBeforeMove2, ValueAnimator a) {
        float fraction = a.getAnimatedFraction();
        view1.setTranslationX(fraction * (centerX - leftBeforeMove1));
        view2.setTranslationX(fraction * (centerX - leftBeforeMove2));
        view1.setTranslationY(fraction * (centerY - topBeforeMove1));
        view2.setTranslationY(fraction * (centerY - topBeforeMove2));
    }
}
