package com.drabevik.max.cleaner.booster.support;

import com.airbnb.lottie.model.content.GradientColor;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * An animated gradient: its keyframes of color stops.
 */
public class GradientColorValue {
    public final List<Keyframe<GradientColor>> keyframes;

    public GradientColorValue(List<Keyframe<GradientColor>> keyframes) {
        this.keyframes = keyframes;
    }
}
