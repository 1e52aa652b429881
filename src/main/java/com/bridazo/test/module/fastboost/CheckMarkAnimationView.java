/*
 * Draws a white, rounded stroke check mark whose drawn length follows a progress value from 0 to
 * 1. setProgress rebuilds the path from fractions of the view's current width and height and then
 * invalidates, and onDraw only strokes that path. Because of this, progress must be set after
 * layout, when the view has a size.
 */
package com.bridazo.test.module.fastboost;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

public class CheckMarkAnimationView extends View {

    public Path path;
    public Paint paint;
    public float progress = 0f;
    public float weight = 0f;

    public CheckMarkAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        path = new Path();
        initPaint();
    }

    public CheckMarkAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        path = new Path();
        initPaint();
    }

    public final void initPaint() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        // The stroke is 3 dp in pixels, so a density of 2 gives a 6 px line.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density * 3);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    public void setProgress(@FloatRange(from = 0f, to = 1f) float progress) {
        this.progress = progress;
        path.reset();

        // The start and corner points are fractions of the view size, so the mark scales with the
        // view.
        float startFactorX = 0.2769231f;
        float startFactorY = 0.5153846f;
        float midFactorX = 0.41538462f;
        float midFactorY = 0.6615385f;

        path.moveTo(getWidth() * startFactorX, getHeight() * startFactorY);
        // The first 4/11 of the progress draws the short stroke, the rest draws the long one.
        if (this.progress <= 16f / 44f) {
            // The step sizes 0.13846153 and 0.14615387 are the corner minus the start, so weight 1
            // lands on the corner. For example, progress 8/44 gives weight 0.5, which ends halfway
            // along the short stroke.
            weight = this.progress / (16f / 44f);
            path.lineTo((weight * 0.13846153f + startFactorX) * getWidth(), (weight * 0.14615387f + startFactorY) * getHeight());
        } else {
            // The remaining 28/44 of progress is remapped onto 0..1. For example, progress 30/44
            // gives weight 0.5, and progress 1 ends the long stroke at about (0.715, 0.392) of the
            // size. A negative Y step draws upward.
            weight = (this.progress - 16f / 44f) / (1f - 16f / 44f);
            path.lineTo(getWidth() * midFactorX, getHeight() * midFactorY);
            path.lineTo((weight * 0.29999998f + midFactorX) * getWidth(), (weight * -0.26923078f + midFactorY) * getHeight());
        }

        // Requests an onDraw so the rebuilt path appears.
        invalidate();
    }
}
