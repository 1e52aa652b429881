package com.drabevik.max.cleaner.booster.support;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * The keyframes of an animated number, as KeyframeParsers.parseBooleanKeyframes reads them.
 */
public class BooleanKeyframes extends FloatValue {

    public BooleanKeyframes(List<Keyframe<Float>> keyframes) {
        super(keyframes);
    }
}
