/*
 * Shrinks a white storm view evenly from 1.65x at value 0 to zero at 1; at 0.5 the scale is 0.825.
 */
package com.drabevik.max.cleaner.booster.support

import android.animation.ValueAnimator

class StormScaleUpdateListener(private val data: StormAnimator.StormAnimData) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = (animation.animatedValue as Float)
        data.v.scaleX = 1.65f * (1 - value)
        data.v.scaleY = 1.65f * (1 - value)
    }
}
