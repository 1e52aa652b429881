/*
 * Draws one green arc with round caps, starting at the top and running clockwise. The length of
 * the arc follows progress. Setting progress redraws the view, and a size change recomputes the
 * bounds that onDraw uses.
 */
package com.bridazo.test.module.junkclean.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.FloatRange
import com.drabevik.max.cleaner.booster.support.DensityUtils
import androidx.core.content.ContextCompat
import com.bridazo.test.R

class GreenRingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    private val paint = Paint()
    private val bounds = RectF()

    /**
     * This is the stroke width in pixels. The value is also used in onSizeChanged to inset the arc
     * bounds.
     */
    private val strokeWidth = DensityUtils.dpToPx(2f).toFloat()

    /**
     * The range annotation is only a lint hint and the setter does not clamp the value. Every
     * assignment schedules a redraw, even when the value is the same.
     */
    @FloatRange(from = 0.0, to = 1.0)
    var progress: Float = 0.5f
        set(value) {
            field = value
            invalidate()
        }

    init {
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = strokeWidth
        paint.color = ContextCompat.getColor(context, R.color.primary_green)
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Canvas angles start at three o'clock and grow clockwise, so -90 places the start at
        // twelve o'clock.
        val arcStartAngel = -90f
        // Example: a progress of 0.25 gives a 90-degree sweep, from the top round to the right
        // side. The default of 0.5 draws a half ring.
        val arcSweepAngle = 360 * progress
        canvas.drawArc(bounds, arcStartAngel, arcSweepAngle, false, paint)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A stroke is centered on its path, so the oval is inset by half the stroke width.
        // Example: with a 4 px stroke on a 100×100 view, the bounds are (2, 2, 98, 98), and the
        // outer edge of the stroke meets the view edge without being clipped.
        bounds.set(strokeWidth / 2, strokeWidth / 2, w - strokeWidth / 2, h - strokeWidth / 2)
    }
}
