package com.drabevik.max.cleaner.booster.support;

import android.animation.TypeEvaluator;

/**
 * Animates a long value, such as a size in bytes counting up.
 */
public class LongEvaluator implements TypeEvaluator<Long> {
    @Override
    public Long evaluate(float fraction, Long startValue, Long endValue) {
        return startValue + (long) (fraction * (endValue - startValue));
    }
}
