/*
 * Shows a reminder popup from a SmartPopupData passed under the "EXTRA_DATA" argument, filling the
 * icon, the text with one highlighted phrase, and the action button. Close, setting and action
 * taps each log an analytics event labelled by toFunctionLabel, then call dismissPopup, which
 * finishes the host activity. The setting and action taps first start MainActivity with a jump
 * target. The activity captured in onAttach is shared by dismissPopup, the colour lookup and every
 * tap handler. onStop also dismisses, so the popup never outlives a stop.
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
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.drabevik.max.cleaner.booster.support.AnalyticsTracker
import com.drabevik.max.cleaner.booster.support.SmartManagerPopupRecorder
import com.drabevik.max.cleaner.booster.support.SmartPopupData
import com.bridazo.test.R
import com.bridazo.test.main.MainActivity

class SmartManagerExternalPopupFragment : Fragment() {

    /**
     * Assigned in onAttach, which runs before onViewCreated and onStop, so those paths can use it
     * without a null check.
     */
    private lateinit var activity: Activity

    private fun dismissPopup() {
        // The popup is dismissed by finishing the whole host activity, not by removing this
        // fragment.
        activity.finish()
        // Called right after finish so that the activity closes with no exit animation.
        activity.overridePendingTransition(R.anim.none, R.anim.none)
    }

    // Maps the function name to the label reported with analytics events
    private fun SmartPopupData.toFunctionLabel(): String {
        // Any contentName not listed is logged with the literal label "null", so analytics for a
        // newly added function stay lumped together until a mapping is added here.
        return when (contentName) {
            "NormalBoost" -> "Junk"
            "ShortVideoClean" -> "ShortVideo"
            "QQClean" -> "QQ"
            "WxClean" -> "WeChat"
            "CpuCooler" -> "CPU"
            "JunkClean" -> "Clean"
            "AppInstall" -> "Install"
            "AppUninstall" -> "Uninstall"
            "BatterySaver" -> "Battery"
            "Antivirus" -> "Antivirus"
            else -> "null"
        }
    }

    private fun reportClosed(data: SmartPopupData) {
        // Each report method logs one event whose name marks the trigger, with a single "Function"
        // parameter from toFunctionLabel.
        AnalyticsTracker.logEvent(
            "External_Reminder_Closed",
            "Function", data.toFunctionLabel()
        )
    }

    private fun reportClicked(data: SmartPopupData) {
        AnalyticsTracker.logEvent(
            "External_Reminder_Clicked",
            "Function", data.toFunctionLabel()
        )
    }

    private fun reportSettingClicked(data: SmartPopupData) {
        AnalyticsTracker.logEvent(
            "External_Reminder_Setting",
            "Function", data.toFunctionLabel()
        )
    }

    private fun reportViewed(data: SmartPopupData) {
        AnalyticsTracker.logEvent(
            "External_Reminder_Viewed",
            "Function", data.toFunctionLabel()
        )
    }

    // Slides the popup up from below its own height while fading it in
    private fun prepareAnim(contentView: View) {
        val container: View = contentView.findViewById(R.id.popupContainer)
        // Hidden at once because the height needed for the slide is only known after the first
        // layout pass.
        container.alpha = 0f
        container.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing itself first means later layouts never restart the entrance animation.
                container.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val height = container.height.toFloat()
                container.translationY = height
                val alphaAni = ValueAnimator.ofFloat(0f, 1f)
                alphaAni.duration = 300
                alphaAni.addUpdateListener {
                    val process = it.animatedValue as Float
                    container.alpha = process
                    // For example, with a height of 600 px and process 0.5, alpha is 0.5 and
                    // translationY is 300 px, reaching 0 at the end of the 300 ms run.
                    container.translationY = (1 - process) * height
                }
                alphaAni.start()
            }
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws a ClassCastException if the fragment is hosted by a non-Activity
        // context.
        activity = context as Activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.smart_manager_fragment_external_popup, container, false)
    }

    override fun onStop() {
        super.onStop()
        // Any stop, such as the user pressing Home or another activity covering the popup,
        // finishes the host activity.
        dismissPopup()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val data: SmartPopupData =
            arguments?.getSerializable("EXTRA_DATA") as? SmartPopupData ?: return
        val closeView: ImageView = view.findViewById(R.id.closeView)
        val settingView: ImageView = view.findViewById(R.id.settingView)
        val iconView: ImageView = view.findViewById(R.id.iconView)
        val contentTextView: TextView = view.findViewById(R.id.contentTextView)
        val actionButton: Button = view.findViewById(R.id.actionButton)

        iconView.setImageResource(data.iconRes)

        val spannable = SpannableString(data.contentText)
        val content = data.contentHighlight
        if (null != content) {
            // Only the first match is coloured. For example, in "Free 2 GB now" the highlight "2
            // GB" gives index 5 and a span of 5 to 9.
            val index = data.contentText.indexOf(content)
            // If the highlight does not occur in the text, indexOf gives -1 and the text is shown
            // plain.
            if (0 <= index) {
                spannable.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            activity,
                            R.color.smart_manager_external_desc_highlight
                        )
                    ),
                    index,
                    index + content.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        contentTextView.text = spannable

        closeView.setOnClickListener {
            reportClosed(data)
            // Only the close button saves this per-contentName time; setting, action and onStop do
            // not.
            SmartManagerPopupRecorder.saveCloseTime(data.contentName, System.currentTimeMillis())
            dismissPopup()
        }
        settingView.setOnClickListener {
            reportSettingClicked(data)
            // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity and drops the activities
            // above it. NEW_TASK lets the app's task be brought forward from this popup.
            val intent = Intent(activity, MainActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
                        or Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_NO_ANIMATION
            ).putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", "EXTRA_VALUE_SMART_MANAGER")
            activity.startActivity(intent)
            dismissPopup()
        }
        actionButton.text = data.buttonText
        actionButton.setOnClickListener {
            reportClicked(data)
            // Same flags as the setting tap, but the jump target comes from data.actionValue and
            // contentName is passed as the origin.
            val intent = Intent(activity, MainActivity::class.java).addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
                        or Intent.FLAG_ACTIVITY_NEW_TASK
                        or Intent.FLAG_ACTIVITY_CLEAR_TOP
                        or Intent.FLAG_ACTIVITY_NO_ANIMATION
            ).putExtra("EXTRA_KEY_FUNCTION_NAME_JUMP_TO", data.actionValue)
                .putExtra("EXTRA_ORIGIN_NAME", data.contentName)
            activity.startActivity(intent)
            dismissPopup()
        }

        // Run after binding so that the popup fades in with its final content already in place.
        prepareAnim(view)
        reportViewed(data)
    }
}
