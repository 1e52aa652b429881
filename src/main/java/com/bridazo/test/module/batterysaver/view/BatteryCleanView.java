/*
 * Draws a filled disc with a white ring on it, both centred; each setter stores its value and
 * invalidates so onDraw repaints with it.
 */
package com.bridazo.test.module.batterysaver.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The battery saver's circle: a disc in the background colour inside a ring RING_WIDTH wide, whose
 * shade fades with the shadow alpha ratio.
 */
public class BatteryCleanView extends View {
    /**
     * 8 dp rounded to whole pixels from the system's display metrics, e.g. 22 px at density 2.75.
     */
    public static final int RING_WIDTH = Math.round(8 * Resources.getSystem().getDisplayMetrics().density);

    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float shadowAlphaRatio = 1f;

    public BatteryCleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(RING_WIDTH);
        ringPaint.setColor(Color.WHITE);
    }

    public void setBackgroundPaintColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setShadowAlphaRatio(float ratio) {
        shadowAlphaRatio = ratio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke straddles the circle's path, so insetting the radius by half the ring width
        // keeps the ring inside the view: 200 by 160 px with a 22 px ring gives radius 69 and an
        // outer edge at 80.
        float radius = Math.min(cx, cy) - RING_WIDTH / 2f;
        canvas.drawCircle(cx, cy, radius, backgroundPaint);
        // Ratio 1 gives alpha 96 of 255; ratio 0.5 rounds to 48.
        ringPaint.setAlpha(Math.round(96 * shadowAlphaRatio));
        canvas.drawCircle(cx, cy, radius, ringPaint);
    }
}
