package com.bridazo.test.module.batterysaver.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

/**
 * A bubble that leaves a cleaned app's icon: it starts on a pixel of the icon, in that pixel's colour,
 * and falls along its track onto the battery ring below. Positions are offsets from the icon's top
 * centre; a track is a multiple of the bubble's width to the left (negative) or right of the centre.
 */
public class BubbleView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public BubbleParams params;

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlpha(0f);
    }

    public void setParams(BubbleParams params) {
        this.params = params;
        paint.setColor(params.color | 0xff000000);
        setTranslationX(params.x);
        setTranslationY(params.y);
        setScaleX(params.scale);
        setScaleY(params.scale);
        setAlpha(1f);
        invalidate();
    }

    public float trackX(float radius) {
        return Math.max(-radius, Math.min(radius, params.track * getWidth()));
    }

    /**
     * How far the bubble falls to land on the ring: the ring's bottom lies initPos below the icon's
     * centre line and rises towards its sides.
     */
    public float calculateShift(float initPos, float radius) {
        if (params == null) {
            return 0;
        }
        float x = trackX(radius);
        return initPos - (radius - (float) Math.sqrt(radius * radius - x * x)) - params.y;
    }

    /** Falls by its shift plus movement over duration, fading out, then runs onEnd. */
    public void startRelease(float initPos, float movement, long duration, float radius, final Runnable onEnd) {
        if (params == null) {
            onEnd.run();
            return;
        }
        animate().translationX(trackX(radius))
                .translationY(params.y + calculateShift(initPos, radius) + movement)
                .alpha(0f)
                .setDuration(duration)
                .setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onEnd.run();
                    }
                })
                .start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }

    public static class BubbleParams {
        public final float x;
        public final float y;
        public final float scale;
        public final int color;
        public float track;

        public BubbleParams(float x, float y, float scale, int color) {
            this.x = x;
            this.y = y;
            this.scale = scale;
            this.color = color;
        }

        public void setTrack(float track) {
            this.track = track;
        }
    }
}
