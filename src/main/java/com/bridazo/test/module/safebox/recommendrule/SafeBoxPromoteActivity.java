/*
 * Shows an entrance animation and, once it hides, replaces it with a promotional card for the safe
 * box screen. onCreate wires the entrance listener so that show() plays the entrance and hide()
 * calls buildPromoteContent, which inflates the card into contentContainer. On its first layout
 * the card slides up, fades in and the root background shifts from green to blue, after which the
 * Lottie view plays and replays 1.5 s after each run through the shared handler. onPause drops
 * queued replays, onResume restarts playback, and the card button opens SafeBoxHomeActivity and
 * finishes this page.
 */
package com.bridazo.test.module.safebox.recommendrule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.DonePageStats;
import com.drabevik.max.cleaner.booster.support.EntranceCard;
import com.drabevik.max.cleaner.booster.support.EntranceListener;
import com.bridazo.test.R;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceLottieAnimationView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.module.safebox.SafeBoxHomeActivity;
import com.bridazo.test.view.FlashButton;

public class SafeBoxPromoteActivity extends DonePageContentBaseActivity {
    /**
     * Created in the constructor, so it posts to the thread that builds the activity; it holds
     * only the delayed Lottie plays, which is what lets onPause cancel them all at once.
     */
    private Handler handler;
    private LottieAnimationView animationView;
    private FrameLayout contentContainer;
    /**
     * Drives the entrance view; its hide callback is the only trigger for building the promote
     * card.
     */
    private EntranceCard entranceController;
    /**
     * Assigned only in buildPromoteContent, so it stays null until the entrance hides, hence the
     * null check in onDestroy.
     */
    private FlashButton flashButton;

    public SafeBoxPromoteActivity() {
        handler = new Handler();
    }

    @Override
    public String getPageName() {
        return "SafeBox";
    }

    private void buildPromoteContent() {
        // Inflated without a parent, so layout params come from contentContainer when the view is
        // added at the end of this method.
        View content = LayoutInflater.from(this).inflate(R.layout.layout_safe_box_promote_content, null);

        TextView titleTextView = (TextView) content.findViewById(R.id.safe_box_launch_title_text_view);
        TextView contentTextView = (TextView) content.findViewById(R.id.safe_box_launch_text_view);

        flashButton = (FlashButton) content.findViewById(R.id.content_button);
        // Started here and started again when the slide-in animation ends, so the flashing begins
        // right away and restarts once the card settles.
        flashButton.setRepeatCount(10);
        flashButton.startFlash();
        flashButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DonePageStats.onContentClicked();
                // SINGLE_TOP with CLEAR_TOP reuses a SafeBoxHomeActivity already in the task and
                // removes the activities above it instead of stacking a second copy.
                startActivity(new Intent(SafeBoxPromoteActivity.this, SafeBoxHomeActivity.class)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP));
                AnalyticsTracker.logEvent("Content_Clicked", "Placement_Content", "DonePage_SafeBox");

                // Finishing keeps the back key from returning to this promo after the user has
                // opened the safe box.
                finish();
            }
        });

        animationView = (LottieAnimationView) content.findViewById(R.id.safe_box_launch_lottie_view);
        // Bitmaps referenced by the Lottie composition are loaded from this assets folder.
        animationView.setImageAssetsFolder("lottie/images");
        // Replay the animation a while after each run ends
        animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Posting on the shared handler rather than replaying directly makes the end,
                // wait, play loop cancellable from onPause.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            animationView.playAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 1500);
            }
        });

        // Waits for the card's first layout so the animations run on a measured view; the listener
        // removes itself, so the entry animation runs only once per inflated card.
        content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                content.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                int startColor = getResources().getColor(R.color.primary_green);
                int endColor = getResources().getColor(R.color.safe_box_launch_blue);
                // Animates the root layout through setBackgroundColor; the ArgbEvaluator set below
                // blends each colour channel separately, as plain int interpolation would jump
                // through unrelated colours.
                ObjectAnimator backgroundAnimator = ObjectAnimator.ofInt(findViewById(R.id.root_layout), "backgroundColor", startColor, endColor);
                backgroundAnimator.setEvaluator(new ArgbEvaluator());

                // The card starts 200 dp below its resting place and slides up to zero offset.
                ObjectAnimator translateUpAnimator = ObjectAnimator.ofFloat(content, "translationY", DensityUtils.dpToPx(200), 0);

                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(content, "alpha", 0, 1);

                AnimatorSet animatorSet = new AnimatorSet();
                // All three animators share this 500 ms duration and easing because they are
                // played together.
                animatorSet.setDuration(500);
                animatorSet.setInterpolator(new FastOutSlowInInterpolator());
                animatorSet.playTogether(translateUpAnimator, alphaAnimator, backgroundAnimator);
                animatorSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // The first Lottie play starts 200 ms after the card settles; its end then
                        // triggers the 1500 ms replay listener above.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    animationView.playAnimation();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 200);
                        flashButton.startFlash();
                    }
                });
                animatorSet.start();
            }
        });

        // Clears any earlier card so a repeated hide callback leaves exactly one card in the
        // container.
        contentContainer.removeAllViews();
        contentContainer.addView(content);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_box_promote);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // pageTitle, labelTitle and labelSubtitle are not declared here and come from
        // DonePageContentBaseActivity.
        toolbar.setTitle(pageTitle);
        setSupportActionBar(toolbar);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        contentContainer = (FrameLayout) findViewById(R.id.promote_content_container);

        entranceController = new EntranceLottieAnimationView(this);

        // Moves the subtitle into an empty title, e.g. title "" and subtitle "Done" become title
        // "Done" with the subtitle then cleared below.
        if (TextUtils.isEmpty(labelTitle) && !TextUtils.isEmpty(labelSubtitle)) {
            labelTitle = labelSubtitle;
        }
        // The subtitle is never shown on this page
        labelSubtitle = "";

        entranceController.setLabelTitle(labelTitle);
        entranceController.setLabelSubtitle(labelSubtitle);

        entranceController.setEntranceListener(new EntranceListener() {
            @Override
            public void show() {
                // Both callbacks bail out once the activity is finishing so no views are shown or
                // built on a closing page.
                if (isFinishing()) {
                    return;
                }

                entranceController.show();
            }

            @Override
            public void hide() {
                if (isFinishing()) {
                    return;
                }

                buildPromoteContent();
            }
        });
        // Registered before the view is added to its container, so the first layout after addView
        // triggers a single reset of the entrance.
        entranceController.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                entranceController.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (isFinishing()) {
                    return;
                }

                entranceController.reset();
            }
        });

        ViewGroup entranceContainer = (ViewGroup) findViewById(R.id.promote_entrance_container);
        entranceContainer.addView(entranceController.getEntranceView());

        // Logged in every onCreate, so a recreated activity counts as another view.
        AnalyticsTracker.logEvent("Content_Viewed", "Placement_Content", "DonePage_SafeBox");
        DonePageStats.onContentViewed();
        DonePageStats.onContentDisplayed();
    }

    @Override
    public void onDestroy() {
        // Stops the button flash and the Lottie animation; nulling animationView makes the
        // onResume check skip playback afterwards.
        super.onDestroy();
        if (flashButton != null) {
            flashButton.stopAnimation();
        }

        if (animationView != null) {
            animationView.cancelAnimation();
            animationView.removeCallbacks(null);
            animationView = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is the toolbar up arrow enabled in onCreate.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the replay that onPause may have cancelled while it waited in the handler.
        if (animationView != null && !animationView.isAnimating()) {
            try {
                animationView.playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels every pending delayed task, including queued playAnimation calls from the animation
        // listeners.
        handler.removeCallbacksAndMessages(null);
    }
}
