package com.drabevik.max.cleaner.booster.support;

import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * An animated mask or shape path: its keyframes.
 */
public class MaskKeyframes {
    public final List<Keyframe<ShapeData>> keyframes;

    public MaskKeyframes(List<Keyframe<ShapeData>> keyframes) {
        this.keyframes = keyframes;
    }
}
