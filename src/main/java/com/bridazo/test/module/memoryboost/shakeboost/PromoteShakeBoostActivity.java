/*
 * Shows a "phone optimized" entrance animation, then slides in a card that offers to turn on
 * shake-to-boost. Tapping enable switches the feature on at once when LocaleHelper reports no
 * missing permissions; otherwise it walks through app-op permissions. The walk keeps its shared
 * state in permissionStack: collectUngrantedOps pushes an op, and handleNextPermission requests
 * the op on top and records it in lastRequestedOp. Then checkHandler or the overlay callback
 * brings this page back to the front. Each return runs onResume, which calls handleNextPermission
 * again once pendingPermissionCheck is set, until the stack is empty and the page finishes.
 */
package com.bridazo.test.module.memoryboost.shakeboost;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.drabevik.max.cleaner.booster.support.EntranceListener;
import com.drabevik.max.cleaner.booster.support.EntranceCard;
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker;
import com.drabevik.max.cleaner.booster.support.AnalyticsReporter;
import com.drabevik.max.cleaner.booster.support.PermissionHintManager;
import com.drabevik.max.cleaner.booster.support.PermissionRequester;
import com.drabevik.max.cleaner.booster.support.LocaleHelper;
import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.drabevik.max.cleaner.booster.support.RomUtils;
import com.drabevik.max.cleaner.booster.support.StatusBarUtils;
import com.drabevik.max.cleaner.booster.support.OverlayPermissionUtils;
import com.bridazo.test.R;
import com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview.EntranceLottieAnimationView;
import com.bridazo.test.module.donepage.recommendrule.donepage.DonePageContentBaseActivity;
import com.bridazo.test.module.setting.SettingProvider;
import com.bridazo.test.utils.AppOpsUtils;

import java.util.Stack;

public class PromoteShakeBoostActivity extends DonePageContentBaseActivity {
    /**
     * Lottie entrance card built in onCreate; its listener decides when the promote card replaces
     * it, and onDestroy releases it.
     */
    public EntranceCard entranceView;
    /**
     * Holder that showPromoteContent empties and refills with the promote card.
     */
    public FrameLayout contentContainer;
    /**
     * Ops still to request; the top entry is the one being handled and is read through
     * getCurrentOp.
     */
    public Stack<String> permissionStack = new Stack<>();
    /**
     * Op most recently requested by handleNextPermission; if it is still on top at the next call
     * it is treated as handled and popped.
     */
    public String lastRequestedOp;
    /**
     * Set by the enable button and not cleared in this class, so every later onResume advances the
     * permission flow.
     */
    public boolean pendingPermissionCheck;
    // 300 polls the state of the requested op, 301 is the timeout that brings this page back
    public Handler checkHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Intent intent;
            switch (msg.what) {
                case 300:
                    if(permissionStack.isEmpty()){
                        return;
                    }
                    // A result of 1 polls again every 2000 ms, bounded only by the 301 timeout,
                    // and any other result pops the op. For example, results 1, 1, 0 pop the op
                    // about 6 s after the request.
                    int result = AppOpsUtils.checkOp(getCurrentOp());
                    if (result == 1){
                        sendEmptyMessageDelayed(300,2000);
                        return;
                    }
                    permissionStack.pop();
                    // A result other than 0 or 1 leaves the 301 timeout pending, so the page still
                    // comes back once the 60 s run out.
                    if(result != 0){
                        return;
                    }
                    removeMessages(301);

                    // SINGLE_TOP with CLEAR_TOP brings the running instance forward instead of
                    // stacking a new one, so its onResume runs and continues the flow.
                    intent=new Intent(PromoteShakeBoostActivity.this, PromoteShakeBoostActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent);
                    break;
                case 301:
                    // Timeout: polling stops and the page returns even though the op was never
                    // confirmed; handleNextPermission then pops it because it matches
                    // lastRequestedOp.
                    removeMessages(300);
                    intent= new Intent(PromoteShakeBoostActivity.this, PromoteShakeBoostActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void applyStatusBarPadding() {
        // Below API 19 the layout keeps its padding unchanged.
        if (Build.VERSION.SDK_INT < 19) {
            return;
        }

        StatusBarUtils.setTranslucentStatus(this);
        RelativeLayout mainLayout= (RelativeLayout)findViewById(R.id.main_view);
        // With a translucent status bar the content could draw under it, so the bar's height is
        // added to the existing top padding. For example, 16 px of padding plus a 72 px bar gives
        // 88 px.
        mainLayout.setPadding(mainLayout.getPaddingLeft(), mainLayout.getPaddingTop() + StatusBarUtils.getStatusBarHeight(this),mainLayout.getPaddingRight(),mainLayout.getPaddingBottom());

    }

    @Override
    public String getPageName() {
        return "FullShakeBoost";
    }

    /**
     * Pushes at most one op, checked in order: background start, then overlay, then background
     * start under a separate ROM check. Each branch needs the op to be ungranted, meaning checkOp
     * is not 0. An empty stack afterwards makes handleNextPermission finish the page.
     */
    public final void collectUngrantedOps() {
        if (RomUtils.requiresBackgroundStartOp() && Build.VERSION.SDK_INT > 23 &&
                AppOpsUtils.checkOp("BACKGROUND_START_ACTIVITY") != 0) {
            permissionStack.push("BACKGROUND_START_ACTIVITY");
            return;
        }

        if (RomUtils.requiresOverlayOp() && Build.VERSION.SDK_INT >= 23 &&
                AppOpsUtils.checkOp("SYSTEM_ALERT_WINDOW") != 0) {
            permissionStack.push("SYSTEM_ALERT_WINDOW");
            return;
        }

        if (Build.VERSION.SDK_INT > 23 && RomUtils.isVivo() &&
                AppOpsUtils.checkOp("BACKGROUND_START_ACTIVITY") != 0) {
            permissionStack.push("BACKGROUND_START_ACTIVITY");
        }
    }

    /**
     * Stack.peek throws EmptyStackException on an empty stack; it is caught here so callers get an
     * empty string instead of a crash.
     */
    public final String getCurrentOp() {
        try {
            return permissionStack.peek();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Clearing both messages first keeps an earlier poll or timeout from relaunching the page
     * while a new op is being requested.
     */
    public final void handleNextPermission() {
        checkHandler.removeMessages(300);
        checkHandler.removeMessages(301);

        if (!permissionStack.isEmpty()) {
            // If the last requested op is still on top, the user came back from its screen or the
            // timeout fired, so it is dropped whether or not it was granted. Ops not yet requested
            // stay on the stack.
            if (TextUtils.equals(lastRequestedOp, getCurrentOp())) {
                permissionStack.pop();
            }
        }

        if (permissionStack.isEmpty()) {
            // With the stack empty the page always finishes, but the feature is switched on only
            // when no permission is still missing.
            if (LocaleHelper.getMissingPermissionCount() == 0) {
                AnalyticsReporter.logTopicEvent("topic-7fdmowe6a", "shaketoboostable");
                AnalyticsTracker.logEvent("ShakeToBoost_able");
                SettingProvider.setShakeBoostSwitch(getApplicationContext(), true);
                LocaleHelper.applyShakeBoost(getApplicationContext());
            }
            finish();
            return;
        }

        // Overlay permission goes through PermissionRequester. Its callback pops the op and
        // relaunches this page only when the grant is seen, and this op gets no polling or
        // timeout.
        if (TextUtils.equals(getCurrentOp(), "SYSTEM_ALERT_WINDOW")) {
            PermissionRequester.getInstance().requestOverlayPermission(this, new Runnable() {
                @Override
                public void run() {
                    if (OverlayPermissionUtils.isGranted()) {
                        if (!permissionStack.isEmpty()) {
                            permissionStack.pop();
                        }
                        startActivity(new Intent(PromoteShakeBoostActivity.this, PromoteShakeBoostActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        );
                    }
                }
            });
            lastRequestedOp = "SYSTEM_ALERT_WINDOW";
            return;
        }


        // For any other op: open the request, show the matching hint, then poll after 2 s and give
        // up after 60 s through checkHandler.
        AppOpsUtils.requestOp(this, getCurrentOp());
        showBackgroundPermissionTip(this, getCurrentOp());
        lastRequestedOp = getCurrentOp();
        checkHandler.sendEmptyMessageDelayed(300,2000);
        checkHandler.sendEmptyMessageDelayed(301,60000);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shake_boost_activity_promote);

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.phone_boost));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contentContainer = findViewById(R.id.content_container);

        // The card's listener hands off to showPromoteContent when the card hides; both callbacks
        // return early once the activity is finishing.
        entranceView = new EntranceLottieAnimationView(this);
        entranceView.setLabelTitle(getString(R.string.boost_result_phone_optimized_text));
        entranceView.setLabelSubtitle("");
        entranceView.setEntranceListener(new EntranceListener() {
            @Override
            public void show() {
                if (PromoteShakeBoostActivity.this.isFinishing()) {
                    return;
                }

                entranceView.show();
            }

            @Override
            public void hide() {
                if (PromoteShakeBoostActivity.this.isFinishing()) {
                    return;
                }

                showPromoteContent();
            }
        });
        // Resets the card once, on its first layout pass; the listener removes itself so later
        // layouts don't reset it again.
        entranceView.getEntranceView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                entranceView.getEntranceView().getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (PromoteShakeBoostActivity.this.isFinishing()) {
                    return;
                }

                entranceView.reset();
            }
        });
        ViewGroup content = (ViewGroup) findViewById(R.id.entrance_container);
        content.addView(entranceView.getEntranceView());

        AnalyticsTracker.logEvent("ShakeToBoost_Interstitial_Viewed");
        AnalyticsReporter.logTopicEvent("topic-7fdmowe6a", "startpageshow");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops pending polls and timeouts so no relaunch intent fires after the page is gone.
        checkHandler.removeCallbacksAndMessages(null);

        if (entranceView != null) {
            entranceView.release();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pendingPermissionCheck){
            handleNextPermission();
        }
    }

    /**
     * Only the background-start op gets a hint screen, with text chosen by ROM; overlay requests
     * show none here.
     */
    public final void showBackgroundPermissionTip(Context context, String op) {
        if ("BACKGROUND_START_ACTIVITY".equals(op)) {
            String contentText = context.getString(RomUtils.isVivo()
                    ? R.string.permission_guide_description_vivo_background_popup
                    : R.string.permission_acquire_tip_background_popup);
            PermissionHintManager.getInstance().startHintActivity(contentText, 1011);
        }
    }

    public final void showPromoteContent() {
        final View promoteContent = View.inflate(this, R.layout.shake_boost_promote_content, null);
        Button enableButton = promoteContent.findViewById(R.id.enable_button);
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.logEvent("ShakeToBoost_Interstitial_Enable_Clicked");
                AnalyticsReporter.logTopicEvent("topic-7fdmowe6a", "startpageclick");
                // With nothing missing this repeats the enable steps from handleNextPermission;
                // otherwise the flow starts with the single op collectUngrantedOps pushes.
                if (LocaleHelper.getMissingPermissionCount() == 0) {
                    AnalyticsReporter.logTopicEvent("topic-7fdmowe6a", "shaketoboostable");
                    AnalyticsTracker.logEvent("ShakeToBoost_able");
                    SettingProvider.setShakeBoostSwitch(getApplicationContext(), true);
                    LocaleHelper.applyShakeBoost(getApplicationContext());
                    finish();
                } else {
                    // Set before the flow starts, so returning from a permission screen resumes it
                    // in onResume.
                    pendingPermissionCheck = true;
                    collectUngrantedOps();
                    handleNextPermission();
                }
            }
        });
        promoteContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                promoteContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Runs after the first layout so the card is measured, then slides it up from 200
                // dp below while fading it in. For example, if dpToPx gives 600 px, progress 0.5
                // places the card 300 px low at alpha 0.5.
                final float translationDistance = DensityUtils.dpToPx(getApplicationContext(), 200);
                ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float progress = (float) animation.getAnimatedValue();
                        promoteContent.setTranslationY((1.0f - progress) * translationDistance);
                        promoteContent.setAlpha(progress);
                    }
                });
                animator.setDuration(400).setInterpolator(new FastOutSlowInInterpolator());
                animator.start();
            }
        });

        // Emptying the container first means a repeated hide callback swaps in a fresh card rather
        // than stacking a second one.
        contentContainer.removeAllViews();
        contentContainer.addView(promoteContent);
    }
}
