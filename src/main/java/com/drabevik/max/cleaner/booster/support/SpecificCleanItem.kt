/*
 * Builds one list row for a cleaning category, showing its icon, its title, and either a spinning
 * loading icon while scanning or the total size once scanning ends. A row is backed either by a
 * CleanWorker or by a fixed description and icon. A row without a worker reads its scanning state
 * and size from the app clean worker of WeChatCleanManager. The row owns its own animator: it
 * starts the animator while scanning, and it cancels it when scanning is done or on release.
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
import androidx.annotation.DrawableRes
import com.bridazo.test.R

class SpecificCleanItem : BaseAdapterItem<SpecificCleanItem.CleanItemHolder> {
    /**
     * bindViewHolder updates the size and loading views only when no condition is set or when
     * shouldHide returns true.
     */
    interface VisibilityCondition {
        fun shouldHide(): Boolean
    }

    private var cleanWorker: CleanWorker? = null
    private var description: String = ""

    @DrawableRes
    private var iconRes: Int = 0

    private var hidden: Boolean = false
    private var visibilityCondition: VisibilityCondition? = null
    private var animator: ValueAnimator? = null

    constructor(description: String, @DrawableRes iconRes: Int) {
        this.description = description
        this.iconRes = iconRes
    }

    constructor(cleanWorker: CleanWorker) {
        this.cleanWorker = cleanWorker
    }

    /**
     * Identity equality keeps two rows with the same worker or text as separate entries.
     */
    override fun equals(other: Any?): Boolean {
        return this === other
    }

    override fun hashCode(): Int {
        return super.hashCode()
    }

    override fun bindViewHolder(adapter: FlexAdapter<*>?, holder: SpecificCleanItem.CleanItemHolder, position: Int, payloads: List<*>?) {
        // setHidden takes effect only at the next bind.
        holder.dividerView.visibility=if (hidden)View.GONE else View.VISIBLE
        if (cleanWorker != null) {
            holder.iconView.setImageResource(cleanWorker!!.iconRes)
            holder.titleView.setText(cleanWorker!!.titleRes)
        }
        if (cleanWorker == null) {
            holder.iconView.setImageResource(iconRes)
            holder.titleView.text = description
        }
        // When the condition returns false, the size and loading views keep the state they had
        // from inflation or an earlier bind.
        if (visibilityCondition == null || visibilityCondition!!.shouldHide()) {
            val isScanning = cleanWorker?.isScanning ?: WeChatCleanManager.getInstance().appCleanWorker.isScanning
            if (isScanning) {
                holder.sizeView.visibility = View.INVISIBLE
                holder.loadingView.visibility = View.VISIBLE
                // Returning keeps a single spinning animator across repeated binds. The running
                // animator still rotates the loading view of the holder from the bind that created
                // it.
                if (animator != null && animator!!.isStarted) {
                    return
                }
                // The value runs from 0 to 1 in 200 ms and repeats, so the icon turns once every
                // 200 ms; a value of 0.5 gives 180 degrees.
                animator = ValueAnimator.ofFloat(0f, 1f).apply {
                    duration = 200
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    addUpdateListener {
                        holder.loadingView.rotation = (it.animatedValue as Float * 360)
                    }
                }.also {
                    it.start()
                }
            } else {
                // Dropping the animator means the next scan builds a new one tied to the holder in
                // use at that time.
                animator?.cancel()
                animator = null
                holder.sizeView.visibility = View.VISIBLE
                holder.loadingView.visibility = View.INVISIBLE

                if (cleanWorker != null) {
                    // Starting from 0L, an empty list gives a size of 0, which is then formatted.
                    val totalSize = cleanWorker!!.totalList.fold(0L) { acc, file -> acc + file.size() }
                    holder.sizeView.text = SizeFormatter.format(totalSize).text()
                }
                if (cleanWorker == null) {
                    val totalSize = WeChatCleanManager.getInstance().getAppCleanWorker().getTotalSize()
                    holder.sizeView.text = SizeFormatter.format(totalSize).text()
                }
            }
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.specific_clean_item_scan
    }

    override fun createViewHolder(adapter: FlexAdapter<*>?, inflater: LayoutInflater, parent: ViewGroup): SpecificCleanItem.CleanItemHolder {
        // Passing false leaves attaching the view to the RecyclerView.
        return CleanItemHolder(inflater.inflate(getLayoutRes(), parent, false), adapter)
    }

    fun getCleanWorker(): CleanWorker? {
        return cleanWorker
    }

    fun setHidden(hidden: Boolean) {
        this.hidden = hidden
    }

    /**
     * After cancel, isStarted is false, so a later bind made while scanning starts a new animator.
     */
    fun release() {
        animator?.cancel()
    }

    fun setVisibilityCondition(visibilityCondition: VisibilityCondition?) {
        this.visibilityCondition = visibilityCondition
    }

    class CleanItemHolder(view: View, adapter: FlexAdapter<*>?) : BaseViewHolder(view, adapter) {
        val context: Context = view.context
        val iconView: ImageView = view.findViewById(R.id.iconView) as ImageView
        val titleView: TextView = view.findViewById(R.id.titleView) as TextView
        val loadingView: ImageView = view.findViewById(R.id.loadingView) as ImageView
        val sizeView: TextView = view.findViewById(R.id.sizeUnitView) as TextView
        val dividerView: View = view.findViewById(R.id.dividerView)

        override fun scrollAnimators(animators: List<Animator>, position: Int, isForward: Boolean) {
            AnimationHelper.addSlideInAnimator(animators, itemView, adapter.recyclerView, 0.2f)
        }
    }
}
