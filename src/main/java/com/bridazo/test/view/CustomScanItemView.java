/*
 * Builds a scan-step row from a layout and drives three animators on it: the icon's pulse, the
 * bar's run with its percentage text, and the tip's fade-in. A call to animateProgress with a
 * target of 100 or more chains into showTip, which stops the pulse, restores the icon and fades
 * the tip in before calling the tip listener. Each animator field holds the instance last started,
 * so a restart or cancelAnimations can stop it, and cancel strips listeners first so a stopped
 * animator fires no end callbacks.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridazo.test.R;

/**
 * A scan step's row: icon, title, a progress bar with its percentage, and a tip (success or
 * failure) that fades in once the progress reaches 100; the end of the tip's fade is reported to
 * the tip listener.
 */
public class CustomScanItemView extends LinearLayout {

    public interface TipViewAnimationListener {
        void onTipViewAnimationEnd();
    }

    private final ImageView iconView;
    private final TextView titleView;
    private final TextView packageView;
    private final ProgressBar progressBar;
    private final ImageView tipView;
    /**
     * Each stays null until its part first runs, which cancel tolerates.
     */
    private ValueAnimator scanAnimator;
    private ValueAnimator progressAnimator;
    private ValueAnimator tipAnimator;
    private TipViewAnimationListener tipListener;

    public CustomScanItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflates the layout into this row itself, so the lookups below find its children; they
        // must run after it.
        inflate(context, R.layout.custom_scan_item_view, this);
        iconView = findViewById(R.id.scan_item_icon);
        titleView = findViewById(R.id.scan_item_title);
        packageView = findViewById(R.id.scan_item_package);
        progressBar = findViewById(R.id.scan_item_progress);
        tipView = findViewById(R.id.scan_item_tip);
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public void setTitleTextColor(int color) {
        titleView.setTextColor(color);
    }

    public void setPackageTextColor(int color) {
        packageView.setTextColor(color);
    }

    public void setIconDrawable(Drawable drawable) {
        iconView.setImageDrawable(drawable);
    }

    public void setTipViewAnimationListener(TipViewAnimationListener listener) {
        tipListener = listener;
    }

    /**
     * Pulses the icon until the tip shows.
     */
    public void startScanAnimation() {
        cancel(scanAnimator);
        // Alpha goes from 1 to 0.3 in 600 ms and back in reverse with no end; only cancel stops
        // it.
        scanAnimator = ValueAnimator.ofFloat(1f, 0.3f).setDuration(600);
        scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.addUpdateListener(animation -> iconView.setAlpha((float) animation.getAnimatedValue()));
        scanAnimator.start();
    }

    /**
     * Moves the bar from where it is to target over durationMs; at 100 the tip shows success or
     * failure. A new call replaces a running one.
     */
    public void animateProgress(final int target, final boolean success, long durationMs) {
        cancel(progressAnimator);
        // Starts from the bar's current value, so a run cut off at 40 and followed by a call to
        // 100 moves from 40 to 100 rather than from 0.
        progressAnimator = ValueAnimator.ofInt(progressBar.getProgress(), target).setDuration(durationMs);
        progressAnimator.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            progressBar.setProgress(value);
            // The percentage string gets the current integer value as its argument on every frame.
            packageView.setText(getResources().getString(R.string.scan_item_percent, value));
        });
        // Targets below 100 get no end listener, so the tip only appears once a run reaches 100 or
        // more.
        if (target >= 100) {
            progressAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    showTip(success);
                }
            });
        }
        progressAnimator.start();
    }

    private void showTip(boolean success) {
        // The pulse may have left the icon half faded, so it is stopped and the alpha reset to
        // full.
        cancel(scanAnimator);
        iconView.setAlpha(1f);
        tipView.setImageResource(success ? R.drawable.scan_item_tip_success : R.drawable.scan_item_tip_failed);
        // Made transparent before it becomes visible, so the tip does not show at full opacity
        // before the fade's first frame.
        tipView.setAlpha(0f);
        tipView.setVisibility(View.VISIBLE);
        tipAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(300);
        tipAnimator.addUpdateListener(animation -> tipView.setAlpha((float) animation.getAnimatedValue()));
        tipAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (tipListener != null) {
                    tipListener.onTipViewAnimationEnd();
                }
            }
        });
        tipAnimator.start();
    }

    /**
     * Stops every animation without reporting its end.
     */
    public void cancelAnimations() {
        // Because cancel removes listeners first, a progress run cut here never shows its tip and
        // a cut tip fade never reaches the tip listener.
        cancel(scanAnimator);
        cancel(progressAnimator);
        cancel(tipAnimator);
    }

    private static void cancel(ValueAnimator animator) {
        if (animator != null) {
            // Listeners go before cancel because ValueAnimator.cancel calls onAnimationEnd;
            // otherwise cancelling a run to 100 would still show the tip.
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
