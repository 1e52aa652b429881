/*
 * Runs the given Runnable when the attached animator ends, which Android also reports after a
 * cancel.
 */
package com.drabevik.max.cleaner.booster.support

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

class RunOnEndListener(val runnable: Runnable) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator?) {
        runnable.run()
    }
}
