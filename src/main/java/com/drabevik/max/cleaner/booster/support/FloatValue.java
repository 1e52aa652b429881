package com.drabevik.max.cleaner.booster.support;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * An animated number, such as a width in pixels: its keyframes.
 */
public class FloatValue {
    public final List<Keyframe<Float>> keyframes;

    public FloatValue(List<Keyframe<Float>> keyframes) {
        this.keyframes = keyframes;
    }
}
