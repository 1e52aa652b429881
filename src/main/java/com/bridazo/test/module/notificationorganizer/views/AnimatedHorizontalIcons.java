/*
 * Draws a row of rounded squares colored in turn from COLORS. It shifts them left by up to one
 * step as the animator's value runs from 0 to 1, repeating every 1500 ms, so the row seems to
 * scroll without end. startAnimation cancels any running animator before starting a new one, and
 * stopAnimation drops it.
 */
package com.bridazo.test.module.notificationorganizer.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The guide's row of app icons in the phone's status bar, drifting left while it animates.
 */
public class AnimatedHorizontalIcons extends View {
    private static final int[] COLORS = {0xFFE53935, 0xFF43A047, 0xFFFDD835, 0xFF8E24AA, 0xFFFB8C00, 0xFF00ACC1};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float offset;

    public AnimatedHorizontalIcons(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            offset = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = getHeight() * 0.6f;
        float step = size * 1.6f;
        // Draws enough squares to cover the width plus one. For example, height 50 gives size 30
        // and step 48, so width 480 draws i = 0 to 11, and no gap opens on the right as the row
        // slides up to 48 left.
        for (int i = 0; i <= getWidth() / step + 1; i++) {
            paint.setColor(COLORS[i % COLORS.length]);
            // Each square starts one step further right, so at offset 1 square i sits where square
            // i-1 began.
            float left = i * step - offset * step;
            canvas.drawRoundRect(left, (getHeight() - size) / 2, left + size, (getHeight() + size) / 2, size / 4, size / 4, paint);
        }
    }
}
