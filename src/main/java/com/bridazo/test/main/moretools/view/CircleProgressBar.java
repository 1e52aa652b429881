/*
 * Draws a ring-shaped progress indicator: a full background circle with a progress arc laid over
 * it, both centred in the view. Size, stroke width and starting colours come from XML attributes,
 * which the constructors read before building the paint. setProgress clamps the value, picks a
 * green, yellow or red colour pair by range and redraws. setColor can also swap the pair. A later
 * setProgress replaces whatever pair setColor chose, so setColor must come after it to take
 * effect.
 */
package com.bridazo.test.main.moretools.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.drabevik.max.cleaner.booster.support.DensityUtils;
import com.bridazo.test.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CircleProgressBar extends View {

    /**
     * A single stroke paint shared by both arcs; onDraw changes its colour between the two draws.
     */
    public Paint paint;
    public float strokeWidth;
    /**
     * Reused on every draw so onDraw does not allocate; it is reset from the current width and
     * height each time.
     */
    public RectF rect = new RectF();
    public float radius;
    /**
     * Percentage from 0 to 100, as stored by setProgress.
     */
    public float progress;

    public int progressColor;
    public int backgroundColor;
    public PaintFlagsDrawFilter drawFilter;

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // readAttributes must run first because initPaint copies strokeWidth into the paint.
        readAttributes(context, attrs);
        initPaint();
    }

    public CircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaint();
    }

    public float getProgress() {
        return progress;
    }

    /**
     * Reads the styleable entries by index, falling back to a 50 dp radius and a 3 dp stroke when
     * an attribute is absent.
     */
    public final void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.CircleProgressbar,
                0, 0);

        radius = a.getDimension(1, DensityUtils.dpToPx(50));
        strokeWidth = a.getDimension(3, DensityUtils.dpToPx(3));
        progressColor = a.getColor(2, 0xFF0000);
        backgroundColor = a.getColor(0, 0x00FF00);
        // The TypedArray must be recycled once its values are copied out.
        a.recycle();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
        // Clears no paint flags and adds anti-aliasing and bitmap filtering to every draw on the
        // canvas.
        drawFilter=new PaintFlagsDrawFilter(0,Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.setDrawFilter(drawFilter);
        // This branch also catches NaN, which passes through setProgress's clamping because both
        // comparisons are false.
        if (!(progress >= 0 && progress <= 100)) {
            //默认透明
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        } else {
            // A square of side 2 × radius centred in the view; the stroke is centred on this path,
            // so it reaches strokeWidth / 2 beyond it.
            rect.set(getWidth() / 2f - radius, getHeight() / 2f - radius, getWidth() / 2f + radius, getHeight() / 2f + radius);
            paint.setColor(backgroundColor);
            canvas.drawArc(rect, 0f, 360f, false, paint);
            paint.setColor(progressColor);
            // Starts at -90°, which is 12 o'clock, and sweeps clockwise; for example, progress 25
            // gives 25 / 100 × 360 = 90°, ending at 3 o'clock.
            canvas.drawArc(rect, -90f, progress / 100 * 360, false, paint);
        }
    }

    public void setColor(String color) {
        if (TextUtils.equals(color, ProgressColor.RED)) {
            progressColor = ContextCompat.getColor(getContext(), R.color.more_tools_progress_circle_red);
            backgroundColor = ContextCompat.getColor(getContext(), R.color.more_tools_progress_circle_red_bg);
        } else if (TextUtils.equals(color, ProgressColor.YELLOW)) {
            progressColor = ContextCompat.getColor(getContext(), R.color.more_tools_progress_circle_yellow);
            backgroundColor = ContextCompat.getColor(getContext(), R.color.more_tools_progress_circle_yellow_bg);
        } else if (TextUtils.equals(color, ProgressColor.GREEN)) {
            progressColor = ContextCompat.getColor(getContext(), R.color.more_tools_progress_circle_green);
            backgroundColor = ContextCompat.getColor(getContext(), R.color.more_tools_progress_circle_green_bg);
        }
        // Any other string, including null, leaves both colours unchanged, but the view is still
        // redrawn.
        invalidate();
    }

    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0f;
        } else if (progress > 100) {
            progress = 100f;
        }

        this.progress = progress;

        // Ranges: 0–60 is green, above 60 up to 80 is yellow, and above 80 is red; for example, 70
        // gives yellow and 81 gives red.
        if (progress <= 60f) {
            progressColor = ContextCompat.getColor(getContext(), R.color.more_tools_progress_circle_green);
            backgroundColor = ContextCompat.getColor(getContext(), R.color.more_tools_progress_circle_green_bg);
        } else if (progress <= 80f) {
            progressColor = ContextCompat.getColor(getContext(), R.color.more_tools_progress_circle_yellow);
            backgroundColor = ContextCompat.getColor(getContext(), R.color.more_tools_progress_circle_yellow_bg);
        } else {
            progressColor = ContextCompat.getColor(getContext(), R.color.more_tools_progress_circle_red);
            backgroundColor = ContextCompat.getColor(getContext(), R.color.more_tools_progress_circle_red_bg);
        }
        invalidate();
    }

    /**
     * Source-only string constants that setColor compares against.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ProgressColor {
        String GREEN = "GREEN";
        String YELLOW = "YELLOW";
        String RED = "RED";
    }
}
