package com.drabevik.max.cleaner.booster.support;

import com.airbnb.lottie.value.ScaleXY;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * An animated scale: its keyframes of x and y factors.
 */
public class ShadowKeyframes {
    public final List<Keyframe<ScaleXY>> keyframes;

    public ShadowKeyframes(List<Keyframe<ScaleXY>> keyframes) {
        this.keyframes = keyframes;
    }
}
