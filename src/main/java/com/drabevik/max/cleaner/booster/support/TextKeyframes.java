/*
 * Wraps the keyframe list of an animated text document; the constructor keeps the list as given
 * rather than copying it.
 */
package com.drabevik.max.cleaner.booster.support;

import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.value.Keyframe;

import java.util.List;

/**
 * An animated text document: its keyframes.
 */
public class TextKeyframes {
    public final List<Keyframe<DocumentData>> keyframes;

    public TextKeyframes(List<Keyframe<DocumentData>> keyframes) {
        this.keyframes = keyframes;
    }
}
