package com.bridazo.test.module.donepage.donepageresult.donepageentrance.entranceview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;

/**
 * The done page's result, animated: reset() plays the icon's Lottie animation and fades the labels
 * in, then tells the listener (onEntranceClicked); show() shrinks the icon away and tells the
 * listener when it has (onEntranceShown).
 */
public class EntranceLottieAnimationView extends EntranceStaticView {

    public EntranceLottieAnimationView(Context context) {
        super(context);
        iconView.setProgress(0f);
        iconView.addAnimatorListener(new AnimatorListenerAdapter() {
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
        iconView.playAnimation();
    }

    @Override
    public void show() {
        if (released) {
            return;
        }
        iconView.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(300L).withEndAction(this::notifyShown).start();
    }
}
