package com.drabevik.max.cleaner.booster.support;

import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * The keyframes of an animated gradient, as KeyframeParsers.parseColor reads them.
 */
public class ColorKeyframes extends GradientColorValue {

    public ColorKeyframes(List<Keyframe<GradientColor>> keyframes) {
        super(keyframes);
    }
}
