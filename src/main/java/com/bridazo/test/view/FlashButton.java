/*
 * Draws a diagonal translucent white band over the button, its position taken from a linear 0-to-1
 * animator whose value is stored in progress and redrawn each frame. A progress below zero means
 * no band, and startFlash, stopFlash, the end listener and detaching all reset it to -1. Because
 * startFlash calls stopFlash first, only one animator runs at a time.
 */
package com.bridazo.test.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatButton;

/**
 * A button across which a light band sweeps while it flashes, drawing the eye to it: the sweep
 * repeats repeatCount more times (ValueAnimator.INFINITE for ever) unless stopFlash comes first.
 */
public class FlashButton extends AppCompatButton {
    private static final long SWEEP_DURATION = 1200;

    private final Paint flashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Counts sweeps after the first, as ValueAnimator does: 2 gives three sweeps. It is read only
     * when startFlash runs, so a change applies to the next start.
     */
    private int repeatCount = ValueAnimator.INFINITE;
    private ValueAnimator animator;
    private float progress = -1;

    public FlashButton(Context context) {
        this(context, null);
    }

    public FlashButton(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public FlashButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public boolean isFlashing() {
        return animator != null && animator.isStarted();
    }

    public void startFlash() {
        stopFlash();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SWEEP_DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(repeatCount);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also runs on cancel, since ValueAnimator.cancel ends the animation too, so the
                // band is cleared either way.
                progress = -1;
                invalidate();
            }
        });
        animator.start();
    }

    public void startFlashing() {
        startFlash();
    }

    public void stopFlash() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = -1;
        invalidate();
    }

    public void stopAnimation() {
        stopFlash();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps an endless sweep from calling invalidate on a view that is no longer attached.
        stopFlash();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The zero-width check skips drawing before layout has given the button a size.
        if (progress < 0 || getWidth() == 0) {
            return;
        }
        // The band is a third of the width and travels from fully off the left edge to fully off
        // the right: with width 300 the band is 100, and progress 0.5 gives left = -100 + 0.5 ×
        // 400 = 100.
        float bandWidth = getWidth() / 3f;
        float left = -bandWidth + progress * (getWidth() + bandWidth);
        flashPaint.setShader(new LinearGradient(left, 0, left + bandWidth, getHeight(),
                new int[]{0x00FFFFFF, 0x80FFFFFF, 0x00FFFFFF}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(left, 0, left + bandWidth, getHeight(), flashPaint);
    }
}
