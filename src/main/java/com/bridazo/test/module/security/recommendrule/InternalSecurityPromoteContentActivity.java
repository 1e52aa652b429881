/*
 * Shows a translucent card that promotes a security scan, with text built from the stored virus
 * and risk counts, and grows the card to make room for a native ad. initViews fills the card,
 * wires the three buttons, and starts both an ad load and a one-second timer. The ad callback and
 * the timer each set their own flag and call tryExpand, which expands only once both flags are
 * set. expandLayout animates the card taller, and when the animation ends loadAdIntoContainer
 * places the ad view in its container and shows it. A close-system-dialogs broadcast, listened for
 * between onStart and onStop, finishes the screen, and back must be pressed twice to close it.
 */
package com.bridazo.test.module.security.recommendrule;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabevik.max.cleaner.booster.support.AcbError;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AdLayoutConfig;
import com.drabevik.max.cleaner.booster.support.AdPreloader2;
import com.drabevik.max.cleaner.booster.support.AutoSwitchAd;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.DonePageLauncher;
import com.bridazo.test.HSAppCompatActivity;
import com.bridazo.test.R;
import com.bridazo.test.module.security.SecurityProvider;
import com.bridazo.test.module.security.SecurityUtils;

public class InternalSecurityPromoteContentActivity extends HSAppCompatActivity {
    /**
     * Intent extra key whose value prefixes the analytics placement string; a missing extra is
     * concatenated as "null", giving "null_SecurityPromote".
     */
    public static String placementKey = "EXTRA_KEY_PLACEMENT";
    /**
     * Finishes the screen on ACTION_CLOSE_SYSTEM_DIALOGS; it is created in onCreate, registered in
     * onStart and unregistered in onStop.
     */
    public BroadcastReceiver closeDialogsReceiver;
    public AutoSwitchAd adView;
    /**
     * Set by the ad load callback and read together with delayElapsed by tryExpand; both must be
     * true before the card expands.
     */
    public boolean adLoaded;
    public boolean delayElapsed;
    /**
     * Stays false until the first back press, which only shakes the card; the next press closes
     * the screen.
     */
    public boolean backPressed;
    public View contentView;
    /**
     * Created in expandLayout; onDestroy strips its listeners so that an animation ending after
     * destroy does not attach the released ad.
     */
    public ValueAnimator heightAnimator;

    /**
     * Logs the exit event and closes with no transition animation; unlike onOkClicked, it starts
     * no scan.
     */
    private void onCancelClicked(View view) {
        AnalyticsTracker.logEvent("MainBackLauncher_PromoteContent_Exit_Clicked", "WhichContent", "security");
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Starts the scan, logs the click under the placement-derived name, then closes without a
     * transition.
     */
    private void onOkClicked(View view) {
        SecurityUtils.startSecurityScan(this);
        AnalyticsTracker.logEvent("Content_Clicked", "Placement_Content", getIntent().getStringExtra(placementKey) + "_SecurityPromote");
        finish();
        overridePendingTransition(0, 0);
    }

    private void onCloseClicked(View view) {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Called from the Handler posted in initViews, one second after the views are set up.
     */
    private void onDelayElapsed() {
        // A screen closed within the second neither expands nor shows its released ad.
        if (isFinishing()) {
            return;
        }
        delayElapsed = true;
        tryExpand();
    }

    /**
     * Update-listener step that copies the animator's current int height into the shared params
     * object and reapplies it, so the card is laid out again on each frame.
     */
    private void applyAnimatedHeight(RelativeLayout.LayoutParams params, ValueAnimator valueAnimator) {
        params.height = (int) valueAnimator.getAnimatedValue();
        contentView.setLayoutParams(params);
    }

    /**
     * Picks one of eight strings, based on which counts are positive and whether each equals one.
     * For example, virusCount 2 and riskCount 1 reaches the "both" branch with a plural virus
     * count and gives the viruses_and_risk string formatted with 2. Returns null when neither
     * count is above zero, which initViews guards against with TextUtils.isEmpty.
     */
    public final String getContentText(int virusCount, int riskCount) {
        String resultText = null;
        if (virusCount > 0 || riskCount > 0) {
            if (virusCount <= 0) {
                // Risk only.
                if (riskCount == 1) {
                    resultText = getString(R.string.security_promote_content_risk);
                } else {
                    resultText = getString(R.string.security_promote_content_risks, riskCount);
                }
            } else if (riskCount <= 0) {
                // Virus only.
                if (virusCount == 1) {
                    resultText = getString(R.string.security_promote_content_virus);
                } else {
                    resultText = getString(R.string.security_promote_content_viruses, virusCount);
                }
            } else {
                // Both.
                if (virusCount == 1) {
                    if (riskCount == 1) {
                        resultText = getString(R.string.security_promote_content_virus_and_risk);
                    } else {
                        resultText = getString(R.string.security_promote_content_virus_and_risks, riskCount);
                    }
                } else if (riskCount == 1) {
                    resultText = getString(R.string.security_promote_content_viruses_and_risk, virusCount);
                } else {
                    resultText = getString(R.string.security_promote_content_viruses_and_risks, virusCount, riskCount);
                }
            }
        }
        return resultText;
    }

    /**
     * Must run after setContentView because it looks up views by id. It also begins the ad load
     * and the one-second timer, so it is meant to run once per activity.
     */
    public final void initViews() {
        contentView = findViewById(R.id.view);
        if (DonePageLauncher.needsSidePadding()) {
            contentView.setPadding(DensityUtils.dpToPx(8), 0, DensityUtils.dpToPx(8), 0);
        }

        ImageView typeImage = findViewById(R.id.image);
        typeImage.setImageResource(R.drawable.content_virus_image_c);

        TextView titleView = findViewById(R.id.title);
        TextView contentTextView = findViewById(R.id.content);
        boolean scanned = SecurityProvider.hasScanned(this);
        int riskCount = SecurityProvider.getRiskCount(this);
        int virusCount = SecurityProvider.getVirusCount(this);
        // Found counts take priority over scan state; with zero counts after a scan has been done,
        // the layout's default title and text stay as they are.
        if (riskCount > 0 || virusCount > 0) {
            titleView.setText(R.string.warning_all_capital);
            String resultText = getContentText(virusCount, riskCount);
            if (!TextUtils.isEmpty(resultText)) {
                contentTextView.setText(resultText);
            }
        } else {
            if (!scanned) {
                titleView.setText(R.string.security_promote_title_without_scan);
                contentTextView.setText(R.string.security_promote_content_without_scan);
            }
        }

        findViewById(R.id.cancel_button).setOnClickListener((View view) -> onCancelClicked(view));

        findViewById(R.id.ok_button).setOnClickListener((View view) -> onOkClicked(view));

        AnalyticsTracker.logEvent("Content_Viewed", "Placement_Content", getIntent().getStringExtra(placementKey) + "_SecurityPromote");

        findViewById(R.id.close_button).setOnClickListener((View view) -> onCloseClicked(view));


        // Created and loaded here, but the ad view is not added to the view tree until
        // loadAdIntoContainer runs.
        adView = new AutoSwitchAd(this, "InternalSecurityPromote", false);

        AdLayoutConfig adLayoutConfig = new AdLayoutConfig(R.layout.acb_expressad_native_layout);
        adLayoutConfig.setSubtitleId(R.id.ad_subtitle);
        adLayoutConfig.setTitleId(R.id.ad_title);

        adLayoutConfig.setIconId(R.id.ad_icon);
        adLayoutConfig.setActionButtonId(R.id.ad_call_to_action);

        adLayoutConfig.setCoverImageId(R.id.ad_cover_img);
        adLayoutConfig.setCornerId(R.id.ad_conner);


        adView.setCustomLayout(adLayoutConfig);

        // A failed load leaves adLoaded false, so the card never expands.
        adView.loadAd(new AutoSwitchAd.Listener() {
            @Override
            public void onAdFailed(AutoSwitchAd o, AcbError acbError) {

            }

            @Override
            public void onAdLoaded(AutoSwitchAd o, float ecpm) {
                adLoaded = true;
                tryExpand();

            }

        });
        // The no-argument Handler posts to the current thread's looper, which is the main thread
        // when called from onCreate.
        new Handler().postDelayed(this::onDelayElapsed, 1000);
    }

    @Override
    public void onBackPressed() {
        // The first press only shakes the card and arms backPressed; the second press closes with
        // no transition.
        if (backPressed) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.content_shake);
            findViewById(R.id.view).startAnimation(shake);
            backPressed = true;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.TranslucentTheme);
        setContentView(R.layout.activity_internal_security_promote_content);
        initViews();

        // Created after initViews and before onStart, so it exists by the time onStart registers
        // it.
        closeDialogsReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (heightAnimator != null) {
            heightAnimator.removeAllListeners();
        }
        if (adView != null) {
            adView.release();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        registerReceiver(closeDialogsReceiver, intentFilter);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (closeDialogsReceiver != null) {
            unregisterReceiver(closeDialogsReceiver);
        }
    }

    public final void expandLayout() {
        // The starting height is the card's laid-out height. For example, 600px with a 250px ad
        // dimension and a 1px line dimension animates to 851px over 300ms.
        int contentHeight = contentView.getHeight();
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();

        findViewById(R.id.content_bottom_view).setVisibility(View.VISIBLE);
        int animationExpandHeight = (int) (contentHeight + getResources().getDimension(R.dimen.content_ad_height) + getResources().getDimension(R.dimen.content_ad_line_height));
        heightAnimator = ValueAnimator.ofInt(contentHeight, animationExpandHeight);

        heightAnimator.addUpdateListener((ValueAnimator valueAnimator) -> applyAnimatedHeight(layoutParams, valueAnimator));

        // The ad is attached only after the card reaches full height.
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                loadAdIntoContainer();
            }
        });

        heightAnimator.setDuration(300);
        heightAnimator.start();
    }

    /**
     * Each call re-checks both flags, so whichever of the timer or the ad load completes second is
     * the call that runs expandLayout.
     */
    public final synchronized void tryExpand() {
        if (delayElapsed && adLoaded) {
            expandLayout();
        }
    }

    /**
     * Sets the ad view's background and event logging, places it in content_ad_container filling
     * the container, preloads the next ad for the same placement name, and calls show last.
     */
    public final void loadAdIntoContainer() {
        adView.setAutoSwitchAd(0);
        adView.setBackgroundResource(R.drawable.background_4dp_round_corner_white);
        adView.setExpressAdViewListener(new AutoSwitchAd.ExpressAdViewListener() {
            @Override
            public void onAdViewed() {
                AnalyticsTracker.logEvent("MainBackLauncher_PromoteContentAD_Viewed", "WhichContent", "security");
            }

            @Override
            public void onAdClicked() {
                AnalyticsTracker.logEvent("MainBackLauncher_PromoteContentAD_Clicked", "WhichContent", "security");
            }
        });
        FrameLayout adContainer = findViewById(R.id.content_ad_container);
        // Clears the container so that the ad view is its only child.
        adContainer.removeAllViews();
        adContainer.addView(adView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        AdPreloader2.preload("InternalSecurityPromote");

        adView.show();
    }

}
