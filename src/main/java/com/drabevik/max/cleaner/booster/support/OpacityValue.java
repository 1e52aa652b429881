package com.drabevik.max.cleaner.booster.support;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * An animated opacity in percent: its keyframes.
 */
public class OpacityValue {
    public final List<Keyframe<Integer>> keyframes;

    public OpacityValue(List<Keyframe<Integer>> keyframes) {
        this.keyframes = keyframes;
    }
}
