/*
 * Shows the result of a junk scan and runs the clean that follows it. On the first layout,
 * initViews colors the background by the total junk size, fills in the size texts and attaches a
 * JunkCleanViewHolder to the bottom area before the enter animation plays. The holder's finish
 * callback calls startCleaning, which plays either a storm animation or a background color tween
 * followed by an exit fade. Both paths end in finishWhenVisible. It opens the done page at once if
 * the activity is resumed, or stores the launch in pendingAction for onResume. The leaving flag
 * suppresses the clean sound, and the resumed flag gates the done page.
 */
package com.bridazo.test.module.junkclean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.drabevik.max.cleaner.booster.support.CleanEffectManager;
import com.drabevik.max.cleaner.booster.support.CleanStats;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.drabevik.max.cleaner.booster.support.FileSizeFormatter;
import com.drabevik.max.cleaner.booster.support.JunkCleanManager;
import com.drabevik.max.cleaner.booster.support.JunkCleanViewHolder;
import com.drabevik.max.cleaner.booster.support.JunkReporter;
import com.drabevik.max.cleaner.booster.support.JunkSection;
import com.drabevik.max.cleaner.booster.support.JunkSortingCenter;
import com.drabevik.max.cleaner.booster.support.SizeUtils;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.drabevik.max.cleaner.booster.support.StormAnimator;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.soundeffect.SoundManager;

public class JunkResultActivity extends HSAppCompatActivity {
    public ViewGroup rootView;
    public TextView junkSizeText;
    public TextView junkUnitText;
    public View targetJunkText;
    public View descriptionView;
    public TextView subDescriptionText;
    public ViewGroup bottomArea;

    public JunkCleanViewHolder junkCleaner;
    public ViewStub stormCleanViewStub;
    @Nullable
    public View stormCleanView;

    /**
     * Read once when the activity is constructed. It drives the initial background color and size
     * text, and onJunkCleaned later subtracts from it.
     */
    public long junkBytes = JunkSortingCenter.getInstance().getTotalSize();

    /**
     * Set by back press and the enter-home button; startCleaning checks it so the clean sound does
     * not start on a screen that is closing.
     */
    public boolean leaving;
    /**
     * True only between onResume and onPause; finishWhenVisible reads it to decide whether the
     * done page may launch now.
     */
    public boolean resumed;
    @Nullable
    public Runnable pendingAction;

    @Override
    public void applyToolbarBackgroundColor() {
        // From API 19, the status bar becomes translucent, and statusBarSpace is sized to the
        // bar's height so the content below it starts underneath the bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.setTranslucent(this);
            findViewById(R.id.statusBarSpace).getLayoutParams().height = StatusBarUtils.getStatusBarHeight(this);
        }
    }

    public final void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(this::onNavigationClick);

        // With INTENT_EXTRA_FROM_LAUNCH true, the toolbar is hidden and enterHomeView takes its
        // place. The same extra is passed to setCleaning and to every reported topic event.
        boolean booleanExtra = getIntent().getBooleanExtra("INTENT_EXTRA_FROM_LAUNCH", false);
        if (booleanExtra) {
            View enterHomeView = findViewById(R.id.enterHomeView);
            toolbar.setVisibility(View.GONE);
            enterHomeView.setVisibility(View.VISIBLE);
            enterHomeView.setOnClickListener(this::onEnterHomeClick);
        }

        rootView = findViewById(R.id.root_view);
        junkSizeText = findViewById(R.id.junk_size);
        junkUnitText = findViewById(R.id.junk_unit);
        targetJunkText = findViewById(R.id.target_junk_text);
        descriptionView = findViewById(R.id.description_test);
        subDescriptionText = findViewById(R.id.sub_description_test);
        bottomArea = findViewById(R.id.bottom_area);
        stormCleanViewStub = findViewById(R.id.stormCleanViewStub);

        rootView.setBackgroundColor(SizeUtils.getJunkColor(junkBytes));

        FileSizeFormatter sizeFormatter = new FileSizeFormatter(junkBytes);
        junkSizeText.setText(sizeFormatter.value);
        junkUnitText.setText(sizeFormatter.unitText);

        FileSizeFormatter formatter2 = new FileSizeFormatter(JunkCleanManager.getSuggestedCleanSize());
        subDescriptionText.setText(getString(R.string.junk_suggest_clean_junks, formatter2.formatted));

        junkCleaner = new JunkCleanViewHolder(this, bottomArea, false);
        // onJunkCleaned lowers the stored total, while onJunkSizeChanged only displays junkBytes
        // plus the found amount without storing it. For example, 50 MB stored and 10 MB found
        // shows 60 MB, and junkBytes stays at 50 MB.
        junkCleaner.setSectionCallback(new JunkSection.JunkSectionListener() {
            @Override
            public void onJunkCleaned(long junksCleaned) {
                JunkResultActivity.this.junkBytes -= junksCleaned;
            }

            @Override
            public void onJunkSizeChanged(long junksFound) {
                FileSizeFormatter sizeFormatter = new FileSizeFormatter(junkBytes + junksFound);
                junkSizeText.setText(sizeFormatter.value);
                junkUnitText.setText(sizeFormatter.unitText);
            }
        });

        // When the holder reports that its clean is finished, onCleanClick logs the click and
        // starts the cleaning animation.
        junkCleaner.setOnCleanFinished(this::onCleanClick);
        junkCleaner.setCleaning(getIntent().getBooleanExtra("INTENT_EXTRA_FROM_LAUNCH", false));

        junkCleaner.bind();

        // Heights and Y positions read by playEnterAnimation are zero before layout. The listener
        // removes itself first, so the enter animation runs only on the first layout pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                playEnterAnimation();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_junk_result);
        initViews();
        JunkReporter.logResultPageViewed();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;

        // A done-page launch deferred while paused takes priority here. Otherwise the holder is
        // bound again on every resume.
        if (pendingAction != null) {
            pendingAction.run();
        } else {
            junkCleaner.bind();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The effect and the looping clean sound are stopped whenever the screen leaves the
        // foreground.
        CleanEffectManager.getInstance().stop();
        SoundManager.getInstance().stop();

        resumed = false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        CleanEffectManager.getInstance().stop();
        SoundManager.getInstance().stop();
        leaving = true;

        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the request/result pair 101 and 102 closes this screen; any other result leaves it
        // open.
        if (requestCode == 101 && resultCode == 102) {
            finish();
        }
    }

    private void onNavigationClick(View view) {
        finish();
    }

    private void onEnterHomeClick(View view) {
        leaving = true;

        JunkReporter.logTopicEvent(getIntent().getBooleanExtra("INTENT_EXTRA_FROM_LAUNCH", false), "detailpage_entermain");

        finish();
    }

    private void onCleanClick() {
        JunkReporter.logTopicEvent(getIntent().getBooleanExtra("INTENT_EXTRA_FROM_LAUNCH", false), "detailpage_clean_click");
        startCleaning();
    }

    private void onCleanAnimationDone() {
        finishWhenVisible();
    }

    public final void startCleaning() {
        // The clean time is recorded before any animation starts and again in reportAndFinish.
        CleanStats.setLastCleanTime(System.currentTimeMillis());

        CleanEffectManager.getInstance().start();
        if (!leaving) {
            SoundManager.getInstance().play("CleanSound", true);
        }

        // When the feature is enabled, the storm animation runs. When it is disabled, the list
        // sizes animate while the background tweens to the clean color, and then the exit fade
        // plays.
        if (!JunkReporter.isFeatureDisabled()) {
            junkCleaner.playEntryAnimation();

            long junkBytes1 = JunkSortingCenter.getInstance().getSelectedJunkSize();
            // The stub is inflated only on the first clean, and its view is reused on later calls
            // because a ViewStub can be inflated once.
            if (stormCleanView == null) {
                stormCleanView = stormCleanViewStub.inflate();
            }

            StormAnimator animator = new StormAnimator(stormCleanView);
            // The storm is given the selected junk size, and its completion goes through
            // onCleanAnimationDone to finishWhenVisible.
            animator.startAnimation(junkBytes1, this::onCleanAnimationDone);
        } else {
            junkCleaner.animateSizes();

            // The cast relies on the background being a ColorDrawable, which setBackgroundColor in
            // initViews provides.
            int startColor = ((ColorDrawable) rootView.getBackground()).getColor();
            ValueAnimator backgroundTween = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, SizeUtils.CLEAN_COLOR);
            backgroundTween.addUpdateListener(this::onBackgroundColorUpdate);
            backgroundTween.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    playExitAnimation();
                }
            });

            long cleanListEnterAnimDuration = junkCleaner.getCleanAnimationDuration();
            long allSectionExitAnimDuration = 300L;
            long overlapAnimDuration = 300L;
            // The tween spans the holder's clean duration plus two 300 ms allowances. For example,
            // a 600 ms clean gives a 1200 ms tween.
            backgroundTween.setDuration(cleanListEnterAnimDuration + allSectionExitAnimDuration + overlapAnimDuration);

            backgroundTween.start();
        }
    }

    private void onBackgroundColorUpdate(ValueAnimator animator) {
        int argb = (int) animator.getAnimatedValue();
        rootView.setBackgroundColor(argb);
    }

    public final void playEnterAnimation() {
        float bottomHeight = bottomArea.getHeight();
        bottomArea.setTranslationY(bottomHeight);

        // Both description views start twice their own height below their resting place and fully
        // transparent, then are brought back by onFadeInUpdate.
        float desOffset = descriptionView.getHeight() * 2.0f;
        descriptionView.setTranslationY(desOffset);
        descriptionView.setAlpha(0.0f);

        float subDesOffset = subDescriptionText.getHeight() * 2.0f;
        subDescriptionText.setTranslationY(subDesOffset);
        subDescriptionText.setAlpha(0.0f);

        // Slide the junk size text onto the target position
        View descriptionLayout = findViewById(R.id.junk_description_layout);
        float start = 0.0f;
        // The size text's position in the root is the layout's Y plus the text's Y inside it, and
        // the difference moves the text onto targetJunkText. For example, a target at 100, layout
        // at 400 and text at 20 give -320, an upward slide of 320 px.
        float end = targetJunkText.getY() - (descriptionLayout.getY() + junkSizeText.getY());

        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(300);
        animator.addUpdateListener(animation -> onSlideUpdate(bottomHeight, animation));

        ValueAnimator animator2 = ValueAnimator.ofFloat(0, 1.0f);
        animator2.setDuration(100);
        // The fade starts at 200 ms and lasts 100 ms, so it ends together with the 300 ms slide.
        animator2.setStartDelay(200);
        animator2.addUpdateListener(animation -> onFadeInUpdate(desOffset, subDesOffset, animation));

        animator.start();
        animator2.start();
    }

    private void onFadeInUpdate(float desOffset, float subDesOffset, ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        descriptionView.setAlpha(progress);
        subDescriptionText.setAlpha(progress);

        // The offset shrinks linearly with progress. For example, at 0.5 with an 80 px offset, the
        // view sits 40 px low at half opacity.
        descriptionView.setTranslationY((1 - progress) * desOffset);
        subDescriptionText.setTranslationY((1 - progress) * subDesOffset);
    }

    private void onSlideUpdate(float bottomHeight, ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        float fraction = animation.getAnimatedFraction();

        junkSizeText.setTranslationY(progress);
        junkUnitText.setTranslationY(progress);

        // The bottom area uses the fraction rather than the slide value, so it moves from its full
        // height to zero whatever the slide distance is.
        bottomArea.setTranslationY((1 - fraction) * bottomHeight);
    }

    public final void playExitAnimation() {
        // Over 100 ms, the texts fade out and the bottom area slides down by its own height. Only
        // after the fade ends does the done page launch.
        float bottomHeight = bottomArea.getHeight();

        ValueAnimator bottomExitAnimator = ValueAnimator.ofFloat(0, 1.0f);
        bottomExitAnimator.setDuration(100);
        bottomExitAnimator.addUpdateListener(animation -> {
            fadeOutViews(bottomHeight, animation);
        });
        bottomExitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finishWhenVisible();
            }
        });
        bottomExitAnimator.start();
    }

    private void fadeOutViews(float bottomHeight, ValueAnimator animation) {
        float progress = (float) animation.getAnimatedValue();
        descriptionView.setAlpha(1.0f - progress);
        subDescriptionText.setAlpha(1.0f - progress);
        junkUnitText.setAlpha(1.0f - progress);
        junkSizeText.setAlpha(1.0f - progress);
        bottomArea.setTranslationY(progress * bottomHeight);
    }

    // Defers the done page until the activity is in the foreground again
    public final void finishWhenVisible() {
        // If the animation ends while the activity is paused, the launch is stored and onResume
        // runs it on return.
        if (resumed) {
            reportAndFinish();
        } else {
            pendingAction = () -> {
                reportAndFinish();
            };
        }
    }

    public final void reportAndFinish() {
        JunkReporter.logJunkCleanFinished();
        // The topic event reports whether the clean came from launch, using the same intent extra.
        JunkReporter.logTopicEvent(getIntent().getBooleanExtra("INTENT_EXTRA_FROM_LAUNCH", false),
                "firstscan_donepage_viewed");

        SizeUtils.markJunkCleaned();
        CleanStats.setLastCleanTime(System.currentTimeMillis());
        // The done page subtitle shows the last cleaned size, read from CleanStats after the clean
        // time has been updated.
        FileSizeFormatter formatter = new FileSizeFormatter(CleanStats.getLastCleanedSize());
        // The done page tag is JunkCleanFromLaunch or JunkClean, depending on the launch extra.
        // This activity then finishes so that back does not return to it.
        DonePageLauncher.launch(this, getIntent().getBooleanExtra("INTENT_EXTRA_FROM_LAUNCH", false)
                        ? "JunkCleanFromLaunch" : "JunkClean",
                getString(R.string.clean),
                getString(R.string.optimized),
                getString(R.string.junk_done_sub_desc, formatter.formatted));

        finish();
    }
}
