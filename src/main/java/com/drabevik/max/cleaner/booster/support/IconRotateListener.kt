/*
 * Spins a scan row's loading icon by mapping the animator's 0-to-1 value onto 0 to 360 degrees.
 */
package com.drabevik.max.cleaner.booster.support

import android.animation.ValueAnimator

class IconRotateListener(val holder: ScanItem.ScanViewHolder) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        holder.loadingView.rotation = 360 * (animation.animatedValue as Float)
    }
}
