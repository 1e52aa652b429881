package com.drabevik.max.cleaner.booster.support;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * The keyframes of an animated color, as KeyframeParsers.parseGradient reads them.
 */
public class GradientKeyframes extends ColorValue {

    public GradientKeyframes(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }
}
