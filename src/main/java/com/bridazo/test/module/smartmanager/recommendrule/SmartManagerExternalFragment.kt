/*
 * Shows one RecommendRule as a popup card with an icon, a title, a description with one
 * highlighted span and an action button, then slides the card up into view. onViewCreated stores
 * the rule's actionValue, and every report method branches on that value to log analytics events.
 * The action and settings buttons open MainActivity with a jump target and then finish the host
 * activity. onStop always logs a close, stores the close time in SmartManagerRecorder and
 * finishes, so the screen closes however it stops being visible.
 */
package com.bridazo.test.module.smartmanager.recommendrule

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker
import com.drabevik.max.cleaner.booster.support.RecommendRule
import com.drabevik.max.cleaner.booster.support.SmartManagerRecorder
import com.drabevik.max.cleaner.booster.support.ToolLauncher
import com.bridazo.test.R
import com.bridazo.test.main.MainActivity

class SmartManagerExternalFragment : Fragment() {

    private lateinit var activity: Activity
    /**
     * Stays empty until onViewCreated reads a valid rule. An empty or unknown value makes the
     * report methods log only their generic ToolLauncher event, and reportSetting logs nothing at
     * all.
     */
    private var actionValue:String = ""

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.smart_manager_fragment_external, container, false)
    }

    /**
     * Finishing the activity also passes through onStop, so the close button, both MainActivity
     * jumps and the user leaving the screen all record a close. After an action click, both a
     * click event and a close event are logged.
     */
    override fun onStop() {
        super.onStop()

        dismissAndRecord()
    }


    /**
     * Finishes the host activity with no exit animation. Used by the buttons and by onStop.
     */
    private fun closeActivity() {
        activity.finish()
        activity.overridePendingTransition(R.anim.none, R.anim.none)
    }

    private fun dismissAndRecord() {
        // The close event and the close time are recorded before finishing.
        reportClose()
        SmartManagerRecorder.setLastCloseTime(System.currentTimeMillis())
        closeActivity()
    }

    private fun reportSetting() {
        // Only the three known action values log a setting event.
        when(actionValue) {
            "EXTRA_VALUE_MEMORY" -> {
                AnalyticsTracker.logEvent("External_Reminder_Setting", "Function", "Boost")
            }
            "EXTRA_VALUE_JUNK" -> {
                AnalyticsTracker.logEvent("External_Reminder_Setting", "Function", "Clean")
            }
            "EXTRA_VALUE_CPU" -> {
                AnalyticsTracker.logEvent("External_Reminder_Setting", "Function", "CPU")
            }
        }
    }

    private fun reportViewed() {
        when(actionValue) {
            "EXTRA_VALUE_MEMORY" -> {
                AnalyticsTracker.logEvent("External_Reminder_Viewed", "Function", "Boost")
                ToolLauncher.recordEvent("boostreminder_view")
            }
            "EXTRA_VALUE_JUNK" -> {
                AnalyticsTracker.logEvent("External_Reminder_Viewed", "Function", "Clean")
                ToolLauncher.recordEvent("cleanreminder_view")
            }
            "EXTRA_VALUE_CPU" -> {
                AnalyticsTracker.logEvent("External_Reminder_Viewed", "Function", "CPU")
                ToolLauncher.recordEvent("cpureminder_view")
            }
        }
        // Logged for every action value, known or not.
        ToolLauncher.recordEvent("reminder_view")
    }

    private fun reportClose() {
        when(actionValue) {
            "EXTRA_VALUE_MEMORY" -> {
                AnalyticsTracker.logEvent("External_Reminder_Closed", "Function", "Boost")
                ToolLauncher.recordEvent("boostreminder_close")
            }
            "EXTRA_VALUE_JUNK" -> {
                AnalyticsTracker.logEvent("External_Reminder_Closed", "Function", "Clean")
                ToolLauncher.recordEvent("cleanreminder_close")
            }
            "EXTRA_VALUE_CPU" -> {
                AnalyticsTracker.logEvent("External_Reminder_Closed", "Function", "CPU")
                ToolLauncher.recordEvent("cpureminder_close")
            }
        }
        ToolLauncher.recordEvent("reminder_close")
    }

    private fun reportClick() {
        when(actionValue) {
            "EXTRA_VALUE_MEMORY" -> {
                AnalyticsTracker.logEvent("External_Reminder_Clicked", "Function", "Boost")
                ToolLauncher.recordEvent("boostreminder_click")
            }
            "EXTRA_VALUE_JUNK" -> {
                AnalyticsTracker.logEvent("External_Reminder_Clicked", "Function", "Clean")
                ToolLauncher.recordEvent("cleanreminder_click")
            }
            "EXTRA_VALUE_CPU" -> {
                AnalyticsTracker.logEvent("External_Reminder_Clicked", "Function", "CPU")
                ToolLauncher.recordEvent("cpureminder_click")
            }
        }
        ToolLauncher.recordEvent("reminder_click")
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Missing arguments or a non-RecommendRule extra leave the card blank with no listeners,
        // no animation and no "viewed" report.
        val rule = arguments?.getSerializable("EXTRA_DATA") ?: return
        if(rule !is RecommendRule) return

        this.actionValue = rule.actionValue

        // Only finishes the activity; the close is recorded by onStop.
        view.findViewById<ImageView>(R.id.closeView).setOnClickListener {
            closeActivity()
        }

        view.findViewById<ImageView>(R.id.settingView).setOnClickListener {
            reportSetting()
            val intent = Intent(activity, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                // Settings always jumps to the smart manager section, whatever the rule is.
                putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SMART_MANAGER")
            }
            activity.startActivity(intent)

            closeActivity()
        }

        val iconView = view.findViewById<ImageView>(R.id.iconView)
        iconView.setImageDrawable(AppCompatResources.getDrawable(activity, rule.iconResId))

        val titleView = view.findViewById<TextView>(R.id.titleView)
        titleView.text = rule.title

        val descView = view.findViewById<TextView>(R.id.descView)
        val descString = SpannableString(rule.desc)
        // Only the first match is highlighted, and nothing is colored if there is no match. For a
        // desc of "Free 300MB now" with a highlight of "300MB", the span covers 5..10.
        val index = rule.desc.indexOf(rule.descHighlight)
        if(index >= 0) {
            descString.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.smart_manager_external_desc_highlight)), index, index + rule.descHighlight.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        descView.text = descString

        val actionButton = view.findViewById<Button>(R.id.actionButton)
        actionButton.text = rule.actionText
        actionButton.setOnClickListener {
            reportClick()

            // The click is recorded before MainActivity starts and before this screen closes.
            SmartManagerRecorder.recordClicked()

            Intent(activity, MainActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                // The rule's own actionValue becomes the jump target, and the origin name tags the
                // launch as coming from SmartManager.
                putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", rule.actionValue)
                putExtra("EXTRA_ORIGIN_NAME", "SmartManager")
            }.let {
                activity.startActivity(it)
                closeActivity()
            }
        }

        // The slide-in, the "viewed" report and recordShown are reached only for a valid rule.
        slideInContainer(view)

        reportViewed()
        SmartManagerRecorder.recordShown()
    }

    private fun slideInContainer(rootView: View) {
        val contentView = rootView.findViewById<View>(R.id.popupContainer)

        // Hidden until the first layout so the card does not flash in its final position before it
        // starts to slide.
        contentView.alpha = 0f

        contentView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed on the first call so the animation runs once, after layout has given the
                // card a real height.
                contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val height = contentView.height

                contentView.translationY = height.toFloat()
                ValueAnimator.ofFloat(0f, 1f).apply {
                    // Runs for 300 ms, moving value from 0 to 1.
                    duration = 300
                    addUpdateListener { animation ->
                        val value = animation.animatedValue as Float
                        contentView.alpha = value
                        // The card slides up from one full height below its final place. With a
                        // height of 800, value 0.5 gives translationY 400 and alpha 0.5.
                        contentView.translationY = height * (1 - value)
                    }
                }.start()
            }
        })
    }
}
