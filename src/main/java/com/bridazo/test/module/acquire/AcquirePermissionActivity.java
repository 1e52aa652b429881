/*
 * Shows a permission promotion screen: once the window is first laid out a cloud Lottie animation
 * plays, and when it ends the title, description, grant button and stars fade in while the cloud
 * keeps drifting. Tapping grant picks one of three paths from the PermissionChecker2 and
 * OverlayPermissionChecker results: open the window controller, show the overlay guide, or run the
 * permission request flow. The window controller is created at most once, and finishing it
 * finishes the activity; onResume and onBackPressed both read its state. Every analytics event
 * carries the entrance taken from the ENTRANCE intent extra.
 */
package com.bridazo.test.module.acquire;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.airbnb.lottie.LottieAnimationView;
import com.drabevik.max.cleaner.booster.support.RemoteConfig;
import com.drabevik.max.cleaner.booster.support.RemoteBatchRunner;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.PermissionRequester;
import com.drabevik.max.cleaner.booster.support.PermissionChecker2;
import com.drabevik.max.cleaner.booster.support.RomUtils;
import com.drabevik.max.cleaner.booster.support.OverlayPermissionChecker;
import com.drabevik.max.cleaner.booster.support.PermissionAcquireUtils;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.drabevik.max.cleaner.booster.support.PermissionRequestResult;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;

import java.util.List;

public class AcquirePermissionActivity extends HSAppCompatActivity {

    /**
     * Defaults to empty so analytics always get a non-null Placement; only a non-empty ENTRANCE
     * extra replaces it.
     */
    public String entrance = "";
    /**
     * Set only by the grant button, so onResume reopens the overlay guide only after the user has
     * tapped grant at least once.
     */
    public boolean hasClickedGrant;
    public LottieAnimationView cloudAnimView;
    /**
     * Kept so onDestroy can cancel the infinitely repeating float animation; null until the cloud
     * intro has ended.
     */
    public AnimatorSet cloudAnimatorSet;

    /**
     * Null until showWindowController first runs; once set it blocks another window and drives
     * onResume and onBackPressed.
     */
    public AcquirePermissionWindowController windowController;

    @Override
    public void applyToolbarBackgroundColor() {
        StatusBarUtils.applyTo(AcquirePermissionActivity.this);
    }

    /**
     * Picks the auto-grant request when PermissionChecker2 reports support for it, otherwise the
     * plain request.
     */
    public final void requestPermissionFlow() {
        if (!PermissionChecker2.isAutoGrantSupported()) {
            requestPermissionDirect();
        } else {
            PermissionRequester.getInstance().requestWithAutoGrant(AcquirePermissionActivity.this, new Runnable() {
                @Override
                public void run() {
                    // Once the auto-grant request calls back, flag 1 is checked; only onSuccess
                    // can open the window, and onFailure does nothing.
                    RemoteBatchRunner.getInstance().checkFlag(1, new RemoteBatchRunner.ResultCallback() {
                        @Override
                        public void onSuccess() {
                            // Posting to the main looper runs the overlay check and window
                            // creation on the UI thread, whatever thread delivers onSuccess.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (OverlayPermissionChecker.isGranted()) {
                                        showWindowController();
                                    }
                                }
                            });
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                    // Logged as soon as the request callback runs, without waiting for the
                    // asynchronous flag check.
                    AnalyticsTracker.logEvent("AccPromote_Successed", "Placement", entrance, "ROM", RomUtils.getRomName(), "Device", Build.MODEL, "Brand", Build.BRAND);
                }
            });
        }
    }

    /**
     * When the request completes, the window opens if overlay is already granted; otherwise the
     * overlay guide is shown instead.
     */
    public final void requestPermissionDirect() {
        PermissionRequester.getInstance().request(AcquirePermissionActivity.this, new Runnable() {
            @Override
            public void run() {
                if (OverlayPermissionChecker.isGranted()) {
                    showWindowController();
                } else {
                    showPermissionGuide();
                }

                AnalyticsTracker.logEvent("AccPromote_Successed", "Placement", entrance, "ROM", RomUtils.getRomName(), "Device", Build.MODEL, "Brand", Build.BRAND);
            }
        });
    }

    public final void showPermissionGuide() {
        // The first runnable opens the window controller; the second requests the permissions from
        // getPermissionsToAcquire, and both of that request's callbacks finish the activity.
        PermissionAcquireUtils.requestDrawOverlay(new Runnable() {
            @Override
            public void run() {
                showWindowController();
            }
        }, new Runnable() {
            @Override
            public void run() {
                 PermissionRequestResult grantCallback = new PermissionRequestResult() {
                    @Override
                    public void run() {
                        finish();
                    }
                };
                Runnable finishAction = new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }

                };
                PermissionAcquireUtils.requestPermissions(PermissionAcquireUtils.getPermissionsToAcquire(), grantCallback, finishAction, entrance);
            }
        }, entrance);
    }

    public final void playStarsAndInfoAnimation() {
        final LottieAnimationView stars = findViewById(R.id.stars);
        try {
            // A failed asset load is swallowed so the text and button reveal still runs.
            stars.setAnimation("lottie/stars.json");
        } catch (Exception ignored) {
        }

        final RelativeLayout titleLayout = findViewById(R.id.title_layout);
        final TextView content = findViewById(R.id.content);
        final TextView award = findViewById(R.id.award);

        try {
            // Entries are joined two per line: even indexes end with a space, odd ones with a
            // newline, so ["A","B","C"] gives "A B\nC ". A missing list or non-string entry throws
            // and leaves the layout's own text.
            List<?> rules = RemoteConfig.getList("Application", "Modules", "Acquire", "Description");
            StringBuilder spacedSentences = new StringBuilder();
            // Two entries per line
            for (int i = 0; i < rules.size(); i++) {
                String rule = (String) rules.get(i);
                spacedSentences.append(rule);
                if (i % 2 == 0) {
                    spacedSentences.append(" ");
                } else {
                    spacedSentences.append("\n");
                }
            }
            content.setText(spacedSentences.toString());
        } catch (Exception ignored) {
        }

        award.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hasClickedGrant = true;
                AnalyticsTracker.logEvent("AccPromote_Clicked", "Placement", entrance, "ROM", RomUtils.getRomName(), "Device", Build.MODEL, "Brand", Build.BRAND);
                // Both granted opens the window; permission granted without overlay shows the
                // guide; permission missing runs the request flow whatever the overlay state.
                if (PermissionChecker2.isPermissionGranted() && OverlayPermissionChecker.isGranted()) {
                    showWindowController();
                    return;
                }

                if (PermissionChecker2.isPermissionGranted() && !OverlayPermissionChecker.isGranted()) {
                    showPermissionGuide();
                    return;
                }

                if (!PermissionChecker2.isPermissionGranted()) {
                    requestPermissionFlow();
                }

            }
        });

        // Each view slides up from a smaller offset (80, 60, 40) while fading from 0 to 1, all
        // together over 700 ms.
        ObjectAnimator titleAnim = ObjectAnimator.ofFloat(titleLayout, "translationY", 80f, 0f);
        ObjectAnimator contentAnim = ObjectAnimator.ofFloat(content, "translationY", 60f, 0f);
        ObjectAnimator awardAnim = ObjectAnimator.ofFloat(award, "translationY", 40f, 0f);
        ObjectAnimator titleAlphaAnim = ObjectAnimator.ofFloat(titleLayout, "alpha", 0f, 1f);
        ObjectAnimator contentLayoutAlphaAnim = ObjectAnimator.ofFloat(content, "alpha", 0f, 1f);
        ObjectAnimator awardAlphaAnim = ObjectAnimator.ofFloat(award, "alpha", 0f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(titleAnim, contentAnim, awardAnim, titleAlphaAnim, contentLayoutAlphaAnim, awardAlphaAnim);
        animatorSet.setDuration(700);
        animatorSet.setInterpolator(new FastOutSlowInInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Visibility is switched on at animation start, when alpha is already 0, so the
                // views fade in rather than popping in.
                stars.setVisibility(View.VISIBLE);
                stars.playAnimation();

                titleLayout.setVisibility(View.VISIBLE);
                content.setVisibility(View.VISIBLE);
                award.setVisibility(View.VISIBLE);
            }
        });

        animatorSet.start();
    }

    public final void startCloudFloatAnimation() {
        // Over each 1500 ms cycle the cloud bobs once vertically (-4, 0, -4) while swaying twice
        // horizontally between -2 and 2, repeating forever.
        ObjectAnimator translationYAnim = ObjectAnimator.ofFloat(cloudAnimView, "translationY", -4f, 0f, -4f);
        ObjectAnimator translationXAnim = ObjectAnimator.ofFloat(cloudAnimView, "translationX", -2f, 0f, 2f, 0f, -2f, 0f, 2f, 0f, -2f);
        translationYAnim.setRepeatCount(ValueAnimator.INFINITE);
        translationXAnim.setRepeatCount(ValueAnimator.INFINITE);
        cloudAnimatorSet = new AnimatorSet();
        cloudAnimatorSet.playTogether(translationYAnim, translationXAnim);
        cloudAnimatorSet.setInterpolator(new LinearInterpolator());
        cloudAnimatorSet.setDuration(1500);
        cloudAnimatorSet.start();
    }

    @Override
    public void onBackPressed() {
        // While the window controller reports state 0, back presses are swallowed and no Closed
        // event is logged.
        if (windowController != null && windowController.getState() == 0) {
            return;
        }

        super.onBackPressed();
        AnalyticsTracker.logEvent("AccPromote_Closed", "Placement", entrance, "ROM", RomUtils.getRomName(), "Device", Build.MODEL, "Brand", Build.BRAND);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_acquire_permission);
        if (!TextUtils.isEmpty(getIntent().getStringExtra("ENTRANCE"))) {
            entrance = getIntent().getStringExtra("ENTRANCE");
        }

        // A user who already holds the permission is counted as a success as soon as the screen
        // opens.
        if (PermissionChecker2.isPermissionGranted()) {
            AnalyticsTracker.logEvent("AccPromote_Successed", "Placement", entrance, "ROM", RomUtils.getRomName(), "Device", Build.MODEL, "Brand", Build.BRAND);
        }

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logEvent("AccPromote_Closed", "Placement", entrance, "ROM", RomUtils.getRomName(), "Device", Build.MODEL, "Brand", Build.BRAND);
                finish();
            }
        });

        cloudAnimView = findViewById(R.id.cloud_anim_view);
        try {
            cloudAnimView.setAnimation("lottie/cloud.json");
        } catch (Exception ignored) {
        }
        // Chains the reveal and the float to the end of the cloud intro.
        cloudAnimView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                playStarsAndInfoAnimation();
                startCloudFloatAnimation();
            }
        });

        // Starts the intro after the first layout pass; the listener removes itself so later
        // layouts don't restart it.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                cloudAnimView.playAnimation();
                getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        AnalyticsReporter.logEvent("accpromote_viewed");
        AnalyticsTracker.logEvent("AccPromote_Viewed", "Placement", entrance, "ROM", RomUtils.getRomName(), "Device", Build.MODEL, "Brand", Build.BRAND);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The float set repeats infinitely, so it is cancelled here to stop it running after the
        // activity is gone.
        if (cloudAnimatorSet != null) {
            cloudAnimatorSet.cancel();
            cloudAnimatorSet = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Once the controller is at stage 1 or more, resume only refreshes it, advances it
            // past stage 1, and skips the guide check; exceptions from it are swallowed and fall
            // through to that check.
            if (windowController != null && windowController.stage >= 1) {
                windowController.refresh();
                if (windowController.stage > 1) {
                    windowController.advanceStage();
                }
                return;
            }
        } catch (Exception ignored) {

        }

        // Reopens the overlay guide on return when the user has tapped grant and only the overlay
        // permission is still missing.
        if (hasClickedGrant && PermissionChecker2.isPermissionGranted() && !OverlayPermissionChecker.isGranted()) {
            showPermissionGuide();
        }
    }

    public final void showWindowController() {
        // Guard keeps a single controller, so repeated taps or callbacks never stack windows.
        if (windowController != null) {
            return;
        }

        windowController = new AcquirePermissionWindowController(AcquirePermissionActivity.this, entrance);
        windowController.setOnFinishListener(new AcquirePermissionWindowController.OnFinishListener() {

            @Override
            public void onFinish() {
                finish();
            }
        });
        windowController.show();
    }
}
