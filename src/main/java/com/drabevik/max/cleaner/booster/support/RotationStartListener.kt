/*
 * Makes a white storm view visible as soon as its rotation animator reports a start.
 */
package com.drabevik.max.cleaner.booster.support

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class RotationStartListener(val data: StormAnimator.StormAnimData) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator?) {
        data.v.visibility = View.VISIBLE
    }
}
