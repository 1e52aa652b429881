package com.drabevik.max.cleaner.booster.support;

import android.graphics.PointF;

import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * The keyframes of an animated point, as KeyframeParsers.parsePointF reads them.
 */
public class PointKeyframes extends PointValue {

    public PointKeyframes(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }
}
