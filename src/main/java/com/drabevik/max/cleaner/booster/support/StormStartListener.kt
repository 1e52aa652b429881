/*
 * Makes a blue storm view visible as soon as its scale animator reports a start.
 */
package com.drabevik.max.cleaner.booster.support

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View

class StormStartListener(val data: StormAnimator.StormAnimData) : AnimatorListenerAdapter() {
    override fun onAnimationStart(animation: Animator?) {
        data.v.visibility = View.VISIBLE
    }
}
