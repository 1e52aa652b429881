package com.drabevik.max.cleaner.booster.support

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.animation.PathInterpolatorCompat

import com.airbnb.lottie.LottieAnimationView
import com.bridazo.test.R

/**
 * All views are looked up once at construction, so rootView must already contain every id used
 * below.
 */
class StormAnimator(val rootView: View) {
    val stormWhiteView1 = rootView.findViewById<ImageView>(R.id.stormWhiteView1)
    val stormWhiteView2 = rootView.findViewById<ImageView>(R.id.stormWhiteView2)
    val stormWhiteView3 = rootView.findViewById<ImageView>(R.id.stormWhiteView3)
    val stormWhiteView4 = rootView.findViewById<ImageView>(R.id.stormWhiteView4)
    val stormWhiteView5 = rootView.findViewById<ImageView>(R.id.stormWhiteView5)
    val stormWhiteView6 = rootView.findViewById<ImageView>(R.id.stormWhiteView6)

    val stormBlueView1 = rootView.findViewById<ImageView>(R.id.stormBlueView1)
    val stormBlueView2 = rootView.findViewById<ImageView>(R.id.stormBlueView2)
    val stormBlueView3 = rootView.findViewById<ImageView>(R.id.stormBlueView3)
    val stormBlueView4 = rootView.findViewById<ImageView>(R.id.stormBlueView4)

    val lottieView = rootView.findViewById<LottieAnimationView>(R.id.lottieView)

    val sizeView = rootView.findViewById<TextView>(R.id.sizeView)
    val unitView = rootView.findViewById<TextView>(R.id.unitView)

    init {
        // If loading the Lottie assets throws, the exception is ignored and construction
        // continues.
        try {
            lottieView.setAnimation("lottie/clean_storm_anim/data.json")
            lottieView.setImageAssetsFolder("lottie/clean_storm_anim/images")
        } catch (e: Exception) {
        }
    }

    /**
     * Rotation, scale and fade on one white view share the 500 ms duration, delay and repeat
     * count, so they stay in step. The rotation runs from startAngle to startAngle - 319, e.g. 38
     * down to -281 degrees.
     */
    private fun createRotationAnimator(data: StormAnimData): Animator {
        val animators = mutableListOf<Animator>()

        val rotationAnimator =
                ObjectAnimator.ofFloat(data.v, "rotation", data.startAngle, data.startAngle - 359f + 40f).apply {
                    duration = 500
                    startDelay = data.startDelay
                    repeatCount = data.repeatCounts
                    interpolator = PathInterpolatorCompat.create(0.1f, 0.17f, 0.63f, 0.56f)
                    addListener(RotationStartListener(data))
                }
        animators.add(rotationAnimator)

        val scale = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 500
            startDelay = data.startDelay
            repeatCount = data.repeatCounts
            interpolator = PathInterpolatorCompat.create(0.01f, 0.70f, 0.74f, 0.8f)
            addUpdateListener(StormScaleUpdateListener(data))
        }
        animators.add(scale)

        val alphaAnimator =
                ObjectAnimator.ofFloat(data.v, "alpha", 1f, 0f).apply {
                    duration = 500
                    startDelay = data.startDelay
                    repeatCount = data.repeatCounts
                }
        animators.add(alphaAnimator)

        // The set counts as ended only when all three child animators have ended.
        return AnimatorSet().apply {
            playTogether(animators)
        }
    }

    /**
     * Each blue view uses one animator that StormScaleListener turns into a twist plus a shrink,
     * while StormStartListener shows the view when it starts.
     */
    private fun createScaleAnimator(data: StormAnimData): Animator {
        return ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 420
            startDelay = data.startDelay
            repeatCount = data.repeatCounts
            interpolator = PathInterpolatorCompat.create(0.0f, 0.12f, 0.56f, 0.63f)
            addUpdateListener(StormScaleListener(data))
            addListener(StormStartListener(data))
        }
    }

    /**
     * Counts the finished parts of the current run: the storm set, the Lottie clip and the size
     * counter.
     */
    var finishedCount = 0

    // Fades out only after the storm set, the Lottie animation and the size counter have all ended.
    fun fadeOutLottie(runnable: Runnable) {
        // The end that brings the count to three starts the fade; earlier ends return here.
        if (finishedCount < 3) {
            return
        }

        ObjectAnimator.ofFloat(lottieView, "alpha", 1f, 0f).apply {
            duration = 240
            addListener(RunOnEndListener(runnable))
            start()
        }
    }

    /**
     * Resets the counter, fades rootView in over 200 ms, then starts the three parts in parallel.
     * Calls must not overlap, or ends from an earlier run would add to this run's count.
     */
    fun startAnimation(size: Long, animEndRunnable: Runnable) {
        rootView.visibility = View.VISIBLE

        finishedCount = 0
        rootView.alpha = 0f
        rootView.animate().alpha(1f).setDuration(200).start()

        val rotationAnimators = mutableListOf<Animator>().apply {
            // White views repeat twice (three 500 ms passes) after delays of 0 to 300 ms; the last
            // ends at 300 + 3 x 500 = 1800 ms.
            add(createRotationAnimator(StormAnimData(stormWhiteView1, 2, 0, 0.6f, 38f)))
            add(createRotationAnimator(StormAnimData(stormWhiteView2, 2, 0, 0.8f, 88f)))
            add(createRotationAnimator(StormAnimData(stormWhiteView3, 2, 120, 0.8f, 175f)))
            add(createRotationAnimator(StormAnimData(stormWhiteView4, 2, 180, 0.5f, 216f)))
            add(createRotationAnimator(StormAnimData(stormWhiteView5, 2, 200, 0.8f, 270f)))
            add(createRotationAnimator(StormAnimData(stormWhiteView6, 2, 300, 1f, 0f)))
        }

        val scaleAnimators = mutableListOf<Animator>().apply {
            // Blue delays add up to 50, 260, 430 and 460 ms; the last ends at 460 + 3 x 420 = 1720
            // ms, before the white views finish.
            add(createScaleAnimator(StormAnimData(stormBlueView1, 2, 50, 1f, -290f)))
            add(createScaleAnimator(StormAnimData(stormBlueView2, 2, 50 + 210, 1f, 73f)))
            add(createScaleAnimator(StormAnimData(stormBlueView3, 2, 50 + 210 + 170, 1f, -126f)))
            add(createScaleAnimator(StormAnimData(stormBlueView4, 2, 50 + 210 + 170 + 30, 1f, 171f)))
        }

        val allAnimSet = AnimatorSet().apply {
            playTogether(rotationAnimators + scaleAnimators)
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    finishedCount++
                    fadeOutLottie(animEndRunnable)
                }
            })
        }.also {
            it.start()
        }

        // Restores full opacity in case an earlier fadeOutLottie left the view at 0.
        lottieView.alpha = 1f
        // Drops listeners from earlier runs so one Lottie end is not counted twice.
        lottieView.removeAllAnimatorListeners()
        lottieView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator?) {
                lottieView.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
                finishedCount++
                fadeOutLottie(animEndRunnable)
            }
        })
        lottieView.playAnimation()

        // Counts down from size to 0 over 1800 ms: with size 1000, a value of 0.25 shows the
        // formatted 250.
        ValueAnimator.ofFloat(1f, 0f).apply {
            duration = 1800
            addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animation: ValueAnimator) {
                    val (number, unit) = (size * (animation.animatedValue as Float).toDouble()).toLong().format()
                    sizeView.text = number
                    unitView.text = unit
                }
            })
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator?) {
                    // Pins the text at zero on end, whatever the last update showed.
                    val (number, unit) = (0L).format()
                    sizeView.text = number
                    unitView.text = unit

                    finishedCount++
                    fadeOutLottie(animEndRunnable)
                }
            })
            start()
        }
    }

    /**
     * Per-view settings: the view, repeat count, start delay in ms, startAlpha and start angle in
     * degrees.
     */
    data class StormAnimData(val v: ImageView, val repeatCounts: Int, val startDelay: Long, val startAlpha: Float, val startAngle: Float)
}
