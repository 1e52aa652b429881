/*
 * Runs a pop-in scale animation on an image view: startAnimation shrinks the view to nothing,
 * makes it visible and grows it back to full size over 400 ms, then calls the listener. The
 * listener is read only when the animation ends, so one set or cleared during those 400 ms still
 * counts.
 */
package com.bridazo.test.module.notificationorganizer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The guide's shield, which grows into view over the notifications and then tells its listener.
 */
public class AnimatedShield extends AppCompatImageView {

    public interface OnAnimationFinishListener {
        void onAnimationFinish();
    }

    private OnAnimationFinishListener listener;

    public AnimatedShield(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnAnimationFinishListener(OnAnimationFinishListener listener) {
        this.listener = listener;
    }

    public void startAnimation() {
        // Scaling to zero before making the view visible keeps a hidden view from flashing at full
        // size for a frame.
        setScaleX(0f);
        setScaleY(0f);
        setVisibility(View.VISIBLE);
        // The overshoot interpolator takes the scale a little past 1 before settling back, which
        // gives the pop.
        animate().scaleX(1f).scaleY(1f).setDuration(400).setInterpolator(new OvershootInterpolator())
                .withEndAction(() -> {
                    if (listener != null) {
                        listener.onAnimationFinish();
                    }
                }).start();
    }
}
