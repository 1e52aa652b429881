/*
 * Maps a 0-to-1 value onto a blue storm view, turning it 235 degrees back from startAngle while
 * shrinking it from 1.76x to 0.
 */
package com.drabevik.max.cleaner.booster.support

import android.animation.ValueAnimator

class StormScaleListener(private val data: StormAnimator.StormAnimData) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = (animation.animatedValue as Float)
        data.v.rotation = data.startAngle + value * -235f
        data.v.scaleX = 1.76f * (1 - value)
        data.v.scaleY = 1.76f * (1 - value)
    }
}
