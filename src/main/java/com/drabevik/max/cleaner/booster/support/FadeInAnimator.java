/*
 * Glide view animator that fades the target view in from fully transparent to fully opaque over
 * 300 milliseconds.
 */
package com.drabevik.max.cleaner.booster.support;

import android.view.View;
import android.view.animation.AlphaAnimation;

import com.bumptech.glide.request.animation.ViewPropertyAnimation;

/**
 * 自定义动画效果类
 */
public class FadeInAnimator implements ViewPropertyAnimation.Animator {

    @Override
    public void animate(final View view) {
        // Cancels any animation still on the view so the fade starts from alpha 0.
        view.clearAnimation();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(300L);
        view.startAnimation(alphaAnimation);
    }
}
