package com.drabevik.max.cleaner.booster.support;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * The keyframes of an animated whole number, as KeyframeParsers.parseFloat reads them.
 */
public class FloatKeyframes extends OpacityValue {

    public FloatKeyframes(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }
}
