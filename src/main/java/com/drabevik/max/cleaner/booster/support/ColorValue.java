package com.drabevik.max.cleaner.booster.support;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * An animated color: its keyframes of ARGB ints.
 */
public class ColorValue {
    public final List<Keyframe<Integer>> keyframes;

    public ColorValue(List<Keyframe<Integer>> keyframes) {
        this.keyframes = keyframes;
    }
}
