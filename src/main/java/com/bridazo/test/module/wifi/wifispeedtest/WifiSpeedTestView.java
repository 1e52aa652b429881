package com.bridazo.test.module.wifi.wifispeedtest;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bridazo.test.R;
import com.drabevik.max.cleaner.booster.support.SizeFormatter;

/**
 * The speed test's gauge: a 270° ring. While the connection is checked an arc circles it; in speed
 * mode the arc fills with the speed on a log scale (1 KB/s near empty, 100 MB/s full) and the
 * speed is written in the middle.
 */
public class WifiSpeedTestView extends View {
    protected final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private ValueAnimator animator;
    private float spinAngle;
    private boolean speedMode;
    private long speed;

    public WifiSpeedTestView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(10 * density);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(ContextCompat.getColor(context, R.color.wifi_speed_gauge_ring));
        arcPaint.set(ringPaint);
        arcPaint.setColor(ContextCompat.getColor(context, R.color.wifi_speed_gauge_arc));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(24 * density);
        textPaint.setColor(ContextCompat.getColor(context, R.color.wifi_speed_scan_primary_color));
    }

    public void startAnimation(boolean repeat) {
        stopAnimation();
        animator = ValueAnimator.ofFloat(0, 360).setDuration(1200);
        animator.setInterpolator(new LinearInterpolator());
        if (repeat) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        animator.addUpdateListener(animation -> {
            spinAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }

    public void switchToSpeedMode() {
        speedMode = true;
        invalidate();
    }

    public void updateSpeed(long bytesPerSecond) {
        speed = bytesPerSecond;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = ringPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - 2 * inset;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        oval.set(left, top, left + size, top + size);
        canvas.drawArc(oval, 135, 270, false, ringPaint);
        if (speedMode) {
            // log10 of KB/s + 1 over 5: 0 B/s draws nothing, 100 MB/s (102,400 KB/s) the whole ring.
            float fraction = (float) Math.min(1, Math.log10(speed / 1024f + 1) / 5);
            canvas.drawArc(oval, 135, 270 * fraction, false, arcPaint);
            canvas.drawText(SizeFormatter.formatSpeed(speed).getFormattedText(), getWidth() / 2f,
                    getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
        } else {
            canvas.drawArc(oval, spinAngle, 60, false, arcPaint);
        }
    }
}
