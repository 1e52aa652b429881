package com.drabevik.max.cleaner.booster.support;

import com.airbnb.lottie.LottieComposition;

/**
 * The animation composition whose properties KeyframeParsers reads; its frames place each keyframe.
 */
public class Composition extends LottieComposition {
}
