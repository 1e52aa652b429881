/*
 * Builds one row of a scan list with an icon, a title and a divider, plus either a spinning
 * loading icon or a formatted size. How the row looks depends on two mutable fields, scanProgress
 * and hidden, which the caller changes before the row is rebound. While the scan is unfinished,
 * binding starts one infinite ValueAnimator per item and keeps it across rebinds, moving only its
 * IconRotateListener to the newest holder. Once the scan is finished, the next bind cancels that
 * animator and shows the size text instead.
 */
package com.drabevik.max.cleaner.booster.support

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.TextView

import com.bridazo.test.R

class ScanItem(val titleRes: Int, val iconRes: Int) : BaseAdapterItem<ScanItem.ScanViewHolder>() {
    internal var scanProgress = ScanProgress(false, 0L)

    /**
     * When true, the divider is set to GONE, so it takes no layout space.
     */
    internal var hidden = false

    /**
     * Held by the item rather than the holder, so the spin survives recycling and rebinding; it is
     * null when no spinner is running.
     */
    private var loadingAnimator: ValueAnimator? = null

    /**
     * Identity equality, paired with the identity hashCode below, so two items with the same title
     * and icon are still separate adapter entries.
     */
    override fun equals(other: Any?) = this === other

    override fun hashCode() = super.hashCode()

    override fun getLayoutRes() = R.layout.specific_clean_item_scan

    override fun createViewHolder(adapter: FlexAdapter<*>?, inflater: LayoutInflater, parent: ViewGroup): ScanViewHolder {
        return ScanViewHolder(inflater.inflate(layoutRes, parent, false), adapter)
    }

    override fun bindViewHolder(adapter: FlexAdapter<*>?, holder: ScanViewHolder, position: Int, payloads: MutableList<Any?>?) {
        holder.dividerView.visibility = if (hidden) View.GONE else View.VISIBLE
        holder.iconView.setImageResource(iconRes)
        holder.titleView.setText(titleRes)

        if (scanProgress.isFinished) {
            // Cancel and drop the spinner so a later unfinished bind would start a fresh one.
            loadingAnimator?.let {
                it.cancel()
                loadingAnimator = null
            }
            holder.sizeUnitView.visibility = View.VISIBLE
            holder.loadingView.visibility = View.INVISIBLE

            holder.sizeUnitView.text = scanProgress.size.format().sizeWithUnit

        } else {
            holder.sizeUnitView.visibility = View.INVISIBLE
            holder.loadingView.visibility = View.VISIBLE
            // A running animator is reused: swapping its update listener makes it rotate the newly
            // bound holder's icon instead of a stale one, without restarting the spin.
            if (loadingAnimator?.isStarted == true) {
                loadingAnimator?.removeAllUpdateListeners()
                loadingAnimator?.addUpdateListener(IconRotateListener(holder))
            } else {
                val valueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                    // One full turn every 200 ms, repeating until the finished branch cancels it.
                    duration = 200
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    addUpdateListener(IconRotateListener(holder))
                }
                valueAnimator.start()
                loadingAnimator = valueAnimator
            }
        }
    }

    class ScanViewHolder(view: View, adapter: FlexAdapter<*>?) : BaseViewHolder(view, adapter) {
        val context: Context = view.context

        val iconView: ImageView = itemView.findViewById(R.id.iconView)
        val titleView: TextView = itemView.findViewById(R.id.titleView)
        val loadingView: ImageView = itemView.findViewById(R.id.loadingView)
        val sizeUnitView: TextView = itemView.findViewById(R.id.sizeUnitView)
        val dividerView: View = itemView.findViewById(R.id.dividerView)

        /**
         * Every row gets the same 0.2f slide-in, whatever its position or scroll direction.
         */
        override fun scrollAnimators(animators: List<Animator>, position: Int, isForward: Boolean) {
            AnimationHelper.addSlideInAnimator(animators, itemView, adapter.recyclerView, 0.2f)
        }
    }
}
