/*
 * Holds an animated point's keyframe list exactly as it was passed in.
 */
package com.drabevik.max.cleaner.booster.support;

import android.graphics.PointF;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * An animated point: its keyframes.
 */
public class PointValue {
    public final List<Keyframe<PointF>> keyframes;

    public PointValue(List<Keyframe<PointF>> keyframes) {
        this.keyframes = keyframes;
    }
}
