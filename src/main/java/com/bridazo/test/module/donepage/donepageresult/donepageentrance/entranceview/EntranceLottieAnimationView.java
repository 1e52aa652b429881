package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;

/**
 * The done page's result, animated: reset() plays the icon's Lottie animation and fades the labels
 * in, then tells the listener (onEntranceClicked); show() shrinks the icon away, leaving the
 * labels for the page's header, and tells the listener when it has (onEntranceShown).
 */
public class EntranceLottieAnimationView extends EntranceStaticView {
    public final ValueAnimator iconAnimator = ValueAnimator.ofFloat(0f, 1f);

    public EntranceLottieAnimationView(Context context) {
        super(context);
        iconView.setProgress(0f);
        iconAnimator.setDuration(iconView.getDuration() > 0 ? iconView.getDuration() : 700L);
        iconAnimator.addUpdateListener(animation -> iconView.setProgress((float) animation.getAnimatedValue()));
        iconAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                notifyPlayed();
            }
        });
    }

    @Override
    public void reset() {
        if (released) {
            return;
        }
        labelTitleView.setAlpha(0f);
        labelSubtitleView.setAlpha(0f);
        labelTitleView.animate().alpha(1f).setDuration(400L).start();
        labelSubtitleView.animate().alpha(1f).setDuration(400L).start();
        iconAnimator.start();
    }

    @Override
    public void show() {
        if (released) {
            return;
        }
        iconView.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(300L).withEndAction(() -> {
            iconView.setVisibility(View.GONE);
            notifyShown();
        }).start();
    }

    @Override
    public void release() {
        super.release();
        iconAnimator.cancel();
    }
}
