/*
 * Shows a fixed set of tool rows inflated from a layout and fills them with tool entries, highest
 * priority first. The constructor wraps up to six row views in ToolItemViewHolder objects, capped
 * by a RemoteConfig value. updateItems fills the first rows with the tools and hides any rows left
 * over. The tool list is built only once, on first use, so the tools' validity is checked once for
 * each instance of this view. Each holder switches its row between a normal state and a reminder
 * state, and a tap always runs the tool's action.
 */
package com.bridazo.test.main.home.tools

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.drabevik.max.cleaner.booster.support.DensityUtils
import com.drabevik.max.cleaner.booster.support.EighthToolItem
import com.drabevik.max.cleaner.booster.support.EleventhToolItem
import com.drabevik.max.cleaner.booster.support.FifthToolItem
import com.drabevik.max.cleaner.booster.support.FirstToolItem
import com.drabevik.max.cleaner.booster.support.FourthToolItem
import com.drabevik.max.cleaner.booster.support.NinthToolItem
import com.drabevik.max.cleaner.booster.support.RemoteConfig
import com.drabevik.max.cleaner.booster.support.SecondToolItem
import com.drabevik.max.cleaner.booster.support.SeventhToolItem
import com.drabevik.max.cleaner.booster.support.SixthToolItem
import com.drabevik.max.cleaner.booster.support.TenthToolItem
import com.drabevik.max.cleaner.booster.support.ThirdToolItem
import com.drabevik.max.cleaner.booster.support.ToolItem
import com.bridazo.test.R

class HomeMoreToolView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(
    context, attrs, defStyleAttr
) {

    /**
     * The cast runs during construction, so this view only works when it is inflated with an
     * Activity context; bindItem needs that Activity for drawables and actions.
     */
    private var activity: Activity = context as Activity
    private val itemHolders: MutableList<ToolItemViewHolder> = mutableListOf()
    /**
     * The order of these IDs sets the row order: holder i, and so row i, shows the tool at index i
     * of toolList.
     */
    private val layoutIds = intArrayOf(
        R.id.layout_item0,
        R.id.layout_item1,
        R.id.layout_item2,
        R.id.layout_item3,
        R.id.layout_item4,
        R.id.layout_item5
    )

    init {
        inflate(context, R.layout.main_view_recent_function, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.white_100_transparent))

        // The row count is the smaller of six and the configured value: a value of 4 gives four
        // holders and 10 gives six. A value of zero or less gives no holders, and updateItems then
        // does nothing.
        val maxViewNumber = layoutIds.size.coerceAtMost(RemoteConfig.getInt(6, "Application", "Modules", "MainList", "MaxShowNumber"))
        for (i in 0 until maxViewNumber) {
            val itemView = findViewById<View>(layoutIds[i])
            // Creating a holder makes its row visible, so a row stays visible until reset or
            // bindItem changes it.
            itemHolders.add(ToolItemViewHolder(itemView))
        }
    }

    // Valid tools only, highest priority first
    private val toolsLazy: Lazy<List<ToolItem>> = lazy {
        // This list is built on first access through toolList. Its insertion order matters because
        // sortedByDescending is stable: tools with equal priority keep the order they are added in
        // here.
        val data: MutableList<ToolItem> = mutableListOf()
        data.add(FirstToolItem())
        data.add(SecondToolItem())
        data.add(ThirdToolItem())
        data.add(FourthToolItem())
        data.add(FifthToolItem())
        data.add(SixthToolItem())
        data.add(SeventhToolItem())
        data.add(EighthToolItem())
        data.add(NinthToolItem())
        data.add(TenthToolItem())
        data.add(EleventhToolItem())

        data.filter { it.isValid() }.sortedByDescending { it.priority }
    }
    private val toolList: List<ToolItem>
        get() = toolsLazy.value

    /**
     * Each call binds from the cached list, so isValid is not checked again, but isReminder and
     * itemData are read again on every bind. Example: with 3 valid tools and 6 holders, rows 0 to
     * 2 are bound and rows 3 to 5 are cleared and hidden.
     */
    fun updateItems() {
        val itemsCount: Int = toolList.size
        for (i in 0 until itemHolders.size) {
            val holder = itemHolders[i]
            if (i >= itemsCount) {
                holder.reset()
            } else {
                holder.bindItem(activity, toolList[i])
            }
        }
    }

    class ToolItemViewHolder(val itemView: View) {
        private val actionButton: MaterialButton = itemView.findViewById(R.id.actionButton)
        private val actionReminderButton: MaterialButton = itemView.findViewById(R.id.actionReminderButton)
        private val iconView: ImageView = itemView.findViewById(R.id.iconView)
        private val titleView: TextView = itemView.findViewById(R.id.titleView)
        private val descView: TextView = itemView.findViewById(R.id.descView)

        init {
            itemView.visibility = View.VISIBLE
        }

        /**
         * bindItem can be called again on the same holder. Every view it sets, including
         * visibility and listeners, is overwritten, so no state from an earlier tool carries over.
         */
        fun bindItem(activity: Activity, functionItem: ToolItem) {
            itemView.visibility = View.VISIBLE
            iconView.setImageDrawable(AppCompatResources.getDrawable(activity, functionItem.itemData.icon))
            titleView.setText(functionItem.itemData.title)
            descView.setText(functionItem.itemData.desc)
            actionButton.setText(functionItem.itemData.buttonText)
            actionReminderButton.setText(functionItem.itemData.buttonText)

            // After the action runs, the row switches itself to its normal state without a rebind.
            // It shows the plain description in gray and the ordinary button, even if the tool was
            // in reminder mode.
            val clickListener: View.OnClickListener = View.OnClickListener {
                functionItem.performAction(activity)

                actionButton.visibility = View.VISIBLE
                actionReminderButton.visibility = View.GONE
                descView.setText(functionItem.itemData.desc)
                descView.setTextColor(DensityUtils.getColor(R.color.gray_text))
            }
            val descViewColorResId: Int
            // Reminder mode shows the reminder button and the reminder text in red. Normal mode
            // shows the ordinary button and the description in gray. Only one of the two buttons
            // is visible at a time.
            if (functionItem.isReminder) {
                actionButton.visibility = View.GONE
                actionReminderButton.visibility = View.VISIBLE
                descView.setText(functionItem.itemData.reminderText)
                descViewColorResId = R.color.primary_red
            } else {
                actionButton.visibility = View.VISIBLE
                actionReminderButton.visibility = View.GONE
                descView.setText(functionItem.itemData.desc)
                descViewColorResId = R.color.gray_text
            }
            descView.setTextColor(DensityUtils.getColor(descViewColorResId))
            // The same listener is set on both buttons and on the whole row, so a tap on any of
            // them has the same effect.
            actionReminderButton.setOnClickListener(clickListener)
            actionButton.setOnClickListener(clickListener)
            itemView.setOnClickListener(clickListener)
        }

        /**
         * Clears every field and hides the row. bindItem makes the row visible again, so a row
         * that was reset can show a tool later.
         */
        fun reset() {
            iconView.setImageDrawable(null)
            titleView.setText("")
            descView.setText("")
            actionButton.setText("")
            actionReminderButton.setText("")
            itemView.visibility = View.GONE
        }
    }
}
