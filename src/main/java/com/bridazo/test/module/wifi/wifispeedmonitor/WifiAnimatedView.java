/*
 * Draws a green pie-shaped wedge that grows upward from the bottom center of the view, fades out,
 * and repeats like a signal wave. startWaveAnimation runs an endless ValueAnimator from 0 to 30.
 * Its update listener rebuilds arcRect and invalidates, which leads to onDraw. The wedge is scaled
 * by the width and height cached in onMeasure, so the animation needs layout to have happened
 * first. requestStop does not stop the animation at once; the flag is checked only during the fade
 * phase, so the current wave finishes fading before the animator is cancelled and the view hidden.
 */
package com.bridazo.test.module.wifi.wifispeedmonitor;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

public class WifiAnimatedView extends View {

    private Paint paint;
    private int arcColor = Color.parseColor("#4DC16B");
    private float viewHeight;
    private float viewWidth;

    private ValueAnimator animator;

    /**
     * Set by requestStop and read only while a cycle is in its fade phase.
     */
    private boolean stopRequested;

    private RectF arcRect;

    private WaveAnimationListener animationListener;

    public WifiAnimatedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public WifiAnimatedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(arcColor);
        // Both constructors start with no stop pending.
        stopRequested = false;
    }

    public void cancelAnimation() {
        if (null != animator) {
            animator.cancel();
        }
    }

    public void requestStop() {
        stopRequested = true;
    }

    @SuppressLint("WrongConstant")
    public void startWaveAnimation() {
        // Values from 0 to 25 drive the growth phase and values from 25 to 30 drive the fade
        // phase; each cycle lasts 1200 ms and restarts until the animator is cancelled.
        animator = ValueAnimator.ofFloat(0, 30);
        animator.setDuration(1200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float animValue = (float) animation.getAnimatedValue();

                if (animValue > 0 && animValue <= 25) {
                    setAlpha(1);
                    // The radius grows linearly up to the full view height: at value 12.5 on a 200
                    // px tall view the radius is 12.5 * 200 / 25 = 100 px.
                    float currFlyDistance = animValue * viewHeight / 25;
                    // The bounding square is centered on the middle of the bottom edge, so the
                    // lower half of the circle falls outside the view.
                    arcRect = new RectF(viewWidth / 2 - currFlyDistance, viewHeight - currFlyDistance, viewWidth / 2 + currFlyDistance, viewHeight + currFlyDistance);
                    invalidate();
                }
                if (animValue > 25 && animValue <= 30) {
                    // Alpha falls linearly from 1 at value 25 to 0 at value 30; at 27.5 it is 0.5.
                    float alpha = 1 - (animValue - 25) / 5;
                    setAlpha(alpha);
                    if (stopRequested) {
                        // Removing the update listeners first keeps any later frame from running
                        // this code; cancel then ends the animator, and Animator reports that to
                        // onAnimationEnd below.
                        animator.removeAllUpdateListeners();
                        animator.cancel();
                        setVisibility(GONE);
                    }
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (null != animationListener) {
                    animationListener.onAnimationStarted();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (null != animationListener) {
                    animationListener.onAnimationEnded();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until the first update sets arcRect.
        if (arcRect != null) {
            // The arc sweeps 80 degrees starting at 230, which covers 230 to 310 around the
            // straight-up angle of 270, so the wedge is symmetric about the vertical center line;
            // useCenter true fills it as a pie slice.
            canvas.drawArc(arcRect,230,80,true,paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached here for the update listener, which runs outside the layout pass.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    public void setAnimationListener(WaveAnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public interface WaveAnimationListener {
        void onAnimationStarted();
        void onAnimationEnded();
    }
}
