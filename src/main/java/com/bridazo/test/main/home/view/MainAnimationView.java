/*
 * Three animators drive one disc, and each only invalidates the view: onDraw reads the breath
 * scale and the scan angle on every frame, while a colour fade writes the colour field directly.
 * The host page has to call resumeAnimation and pauseAnimation to run the breathing, startScanning
 * and stopScanning around a scan, and setJunkSize whenever the junk size changes.
 */
package com.bridazo.test.main.home.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.bridazo.test.R;
import com.bridazo.test.main.home.MainPageUtils;

/**
 * The home page's header: a disc in the colour of the junk level (blue, yellow, red), which
 * breathes while the page is shown and carries a turning arc while a scan runs.
 */
public class MainAnimationView extends View {
    /**
     * One paint is shared by the disc and the arc, so onDraw sets its style and colour again
     * before each shape.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcRect = new RectF();
    /**
     * Scale factor for the disc's radius, going 0.94 to 1 and back every 1500 ms for as long as it
     * runs.
     */
    public final ValueAnimator breathAnimator = ValueAnimator.ofFloat(0.94f, 1f);
    /**
     * Start angle of the scan arc, one full linear turn every 1200 ms.
     */
    public final ValueAnimator scanAnimator = ValueAnimator.ofFloat(0f, 360f);
    /**
     * Null until the first animated setJunkSize, which creates a new one each time.
     */
    public ValueAnimator colorAnimator;
    public int color;
    /**
     * onDraw draws the arc only while this is set, so stopScanning hides it even before the
     * animator's last frame.
     */
    public boolean scanning;

    public MainAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts at level 0's colour, blue, until a size is given.
        color = levelColor(0);
        breathAnimator.setDuration(1500);
        breathAnimator.setRepeatMode(ValueAnimator.REVERSE);
        breathAnimator.setRepeatCount(ValueAnimator.INFINITE);
        breathAnimator.addUpdateListener(animation -> invalidate());
        scanAnimator.setDuration(1200);
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.addUpdateListener(animation -> invalidate());
    }

    /**
     * level has to be 0, 1 or 2, the indexes of the three colours.
     */
    public final int levelColor(int level) {
        int[] colors = {R.color.main_junk_level_blue, R.color.main_junk_level_yellow, R.color.main_junk_level_red};
        return ContextCompat.getColor(getContext(), colors[level]);
    }

    /** The disc takes the colour of the size's junk level, fading into it when animate is set. */
    public void setJunkSize(long size, boolean animate) {
        int target = levelColor(MainPageUtils.getJunkLevel(size));
        // Stops a fade that is still running so two fades never write the colour together.
        if (colorAnimator != null) {
            colorAnimator.cancel();
        }
        if (!animate) {
            color = target;
            invalidate();
            return;
        }
        // Fades from the current colour, which may be partway through a cancelled fade, so the
        // change stays smooth.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), color, target);
        colorAnimator.setDuration(3000);
        colorAnimator.addUpdateListener(animation -> {
            color = (int) animation.getAnimatedValue();
            invalidate();
        });
        colorAnimator.start();
    }

    public void resumeAnimation() {
        // The first call starts the animator, and later calls resume it after pauseAnimation.
        if (!breathAnimator.isStarted()) {
            breathAnimator.start();
        } else {
            breathAnimator.resume();
        }
    }

    public void pauseAnimation() {
        breathAnimator.pause();
    }

    public void startScanning() {
        scanning = true;
        // This guard keeps a repeated call from sending the arc back to angle 0.
        if (!scanAnimator.isStarted()) {
            scanAnimator.start();
        }
    }

    public void stopScanning() {
        scanning = false;
        // The arc has to be redrawn away, because a cancelled animator sends no more updates.
        scanAnimator.cancel();
        invalidate();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling here stops both animators from invalidating the view once it has left the
        // window.
        breathAnimator.cancel();
        scanAnimator.cancel();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // For a 400 x 300 view: 300 / 2 * 0.8 gives 120, and at the breath low point 120 * 0.94
        // gives 112.8.
        float radius = Math.min(getWidth(), getHeight()) / 2f * 0.8f;
        // Before resumeAnimation has run, the disc keeps its full radius.
        if (breathAnimator.isStarted()) {
            radius *= (float) breathAnimator.getAnimatedValue();
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        canvas.drawCircle(cx, cy, radius, paint);
        if (scanning) {
            paint.setStyle(Paint.Style.STROKE);
            // A 120 radius gives a 12 px stroke.
            paint.setStrokeWidth(radius / 10);
            paint.setColor(0xFFFFFFFF);
            // The arc's square has 0.8 of the disc's radius, 96 for a 120 radius, so it draws
            // inside the disc.
            arcRect.set(cx - radius * 0.8f, cy - radius * 0.8f, cx + radius * 0.8f, cy + radius * 0.8f);
            // A quarter circle, 90 degrees, starts at the animated angle, so it turns once per
            // cycle.
            canvas.drawArc(arcRect, (float) scanAnimator.getAnimatedValue(), 90, false, paint);
        }
    }
}
