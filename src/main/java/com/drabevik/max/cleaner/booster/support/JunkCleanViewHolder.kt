/*
 * Drives a junk-clean result card. It binds per-category sizes from JunkSortingCenter into three
 * JunkSection rows and a clean button. Clicks either open the detail screen or reach performClean,
 * possibly after a once-a-day deep-clean dialog or a permission request. performClean locks the
 * buttons, starts the clean and runs the onCleanFinished callback. The cleaned flag it sets stops
 * bind from rewriting the total and the button. animateSizes then counts the sections down one
 * after another and reports the uncategorised remainder through the shared listener.
 */
package com.drabevik.max.cleaner.booster.support

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import com.bridazo.test.R
import com.bridazo.test.module.junkclean.JunkDetailActivity
import com.bridazo.test.view.FlashButton

/**
 * binarySize switches between two presentations. When true, the title is shown, the tip quotes the
 * last junk size and bind formats the total with JunkSizeHelper. When false, the title is hidden,
 * the tip shows the privacy message and the total is formatted with SizeUtils.
 */
class JunkCleanViewHolder(private val activity: Activity, private val itemView: View, private val binarySize: Boolean) {

    private val cleanButton: FlashButton
    private val detailButton: View
    private val titleView: View
    private val tipView: TextView
    private val systemJunkItem: View
    private val appJunkItem: View
    private val adJunkItem: View

    private val systemJunkSection: JunkSection
    private val appJunkSection: JunkSection
    private val adJunkSection: JunkSection

    /**
     * Holds the same listener that setSectionCallback gives each section; animateSizes also calls
     * it directly to report the leftover size.
     */
    private var callback: JunkSection.JunkSectionListener? = null
    /**
     * Updated by bind only while cleaned is false, so after a clean it keeps the pre-clean total
     * that animateSizes subtracts the section sizes from.
     */
    private var totalSize: Long = 0
    private var cleaning: Boolean = false
    /**
     * Set by performClean and never reset in this class; it stops the permission callback from
     * starting a second clean and freezes the button state in bind.
     */
    private var cleaned: Boolean = false
    private var onCleanFinished: Runnable? = null

    init {

        cleanButton = itemView.findViewById(R.id.junkCleanButton)
        detailButton = itemView.findViewById(R.id.toDetailButton)

        titleView = itemView.findViewById(R.id.junkCleanTitleView)
        tipView = itemView.findViewById(R.id.junkCleanTipView)

        systemJunkItem = itemView.findViewById(R.id.junkResultItem1)
        appJunkItem = itemView.findViewById(R.id.junkResultItem2)
        adJunkItem = itemView.findViewById(R.id.junkResultItem3)

        systemJunkSection = JunkSection(systemJunkItem, getString(R.string.system_junk), R.drawable.svg_bg_sys_junk)
        appJunkSection = JunkSection(appJunkItem, getString(R.string.app_junk_cache_install), R.drawable.svg_bg_app_junk)
        adJunkSection = JunkSection(adJunkItem, getString(R.string.path_rule_file_cache), R.drawable.svg_bg_ad_junk)

        systemJunkItem.setOnClickListener {
            // Without permission, this row requests it and cleans straight away on grant unless a
            // clean already ran; with permission it acts like the other rows and opens the detail
            // screen.
            if (!PermissionChecker2.hasPermission()) {
                PermissionRequester.getInstance().requestPermission(Runnable {
                    if (!cleaned) performClean()
                }, null, formatString(R.string.permission_details, getString(com.qq.e.R.string.app_name)), "JunkClean", true)
            } else {
                detailButton.callOnClick()
            }
        }
        appJunkItem.setOnClickListener {
            detailButton.callOnClick()
        }
        adJunkItem.setOnClickListener {
            detailButton.callOnClick()
        }

        tipView.text = if (binarySize) {
            titleView.visibility = View.VISIBLE
            formatString(R.string.junk_suggest_clean_junks, SizeUtils.formatSize(JunkCleanManager.getLastJunkSize()).toDisplayString())
        } else {
            titleView.visibility = View.GONE
            formatString(R.string.app_doesnt_collect_private_data, getString(com.qq.e.R.string.app_name))
        }

        detailButton.setOnClickListener {
            JunkReporter.logTopicEvent(cleaning, "detailpage_detail_click")
            JunkReporter.logJunkDetailClicked()
            activity.startActivityForResult(Intent(activity, JunkDetailActivity::class.java), 101)
        }
        cleanButton.setOnClickListener {
            JunkReporter.logDetailPageClicked()

            // The deep-clean dialog appears only while permission is missing and today's alert has
            // not been seen; in every other case cleaning starts at once.
            if (!JunkReporter.isTodayUsageAlertViewed() && !PermissionChecker2.hasPermission()) {
                showDeepCleanDialog()
            } else {
                performClean()
            }
        }

        cleanButton.setRepeatCount(5)
        cleanButton.startFlash()
    }

    fun setOnCleanFinished(runnable: Runnable?) {
        onCleanFinished = runnable
    }

    fun getSectionCallback(): JunkSection.JunkSectionListener? {
        return callback
    }

    fun setCleaning(cleaning: Boolean) {
        this.cleaning = cleaning
    }

    fun isCleaning(): Boolean {
        return cleaning
    }

    private fun getString(resId: Int): String {
        return activity.getString(resId)
    }

    private fun formatString(resId: Int, vararg formatArgs: Any): String {
        return activity.getString(resId, *formatArgs)
    }

    /**
     * Every button path ends in performClean. Cancel cleans without permission. Confirm requests
     * permission, and both Runnables passed to requestPermission call performClean, so the outcome
     * of the request does not change whether cleaning starts.
     */
    private fun showDeepCleanDialog() {
        val dialog = DeepCleanDialog(activity)
        dialog.setTitleRes(R.string.open_deep_clean)
        dialog.setMessageText(formatString(R.string.deep_clean_desc, getString(com.qq.e.R.string.app_name)))
        dialog.setCancelButton(R.string.next_time, View.OnClickListener {
            dialog.dismiss()
            performClean()
        })
        dialog.setConfirmButton(R.string.go_to_request_permission, View.OnClickListener {
            dialog.dismiss()
            PermissionRequester.getInstance().requestPermission(Runnable {
                performClean()
            }, Runnable {
                performClean()
            }, formatString(R.string.permission_details, getString(com.qq.e.R.string.app_name)), "JunkClean", true)
        })
        dialog.show()
        // The alert is marked as viewed as soon as the dialog is shown, not when a button is
        // pressed.
        JunkReporter.setTodayUsageAlertViewed()
    }

    private fun performClean() {
        cleaned = true
        cleanButton.setText(R.string.text_cleaning)
        // Both buttons stay unclickable afterwards, because bind leaves the button alone once
        // cleaned is true.
        cleanButton.setClickable(false)
        detailButton.setClickable(false)
        CleanStats.onCleanStarted()
        JunkSortingCenter.getInstance().startClean()
        // Runs synchronously right after startClean returns.
        if (onCleanFinished != null) {
            onCleanFinished!!.run()
        }
    }

    /**
     * Sections animate back to back, each delayed by the durations before it. For example,
     * durations 300, 200 and 100 give delays 0, 300 and 500, and the leftover animation then
     * starts at 600.
     */
    fun animateSizes() {
        val systemDuration = JunkSizeHelper.getAnimDuration(systemJunkSection.getSize())
        val appDuration = JunkSizeHelper.getAnimDuration(appJunkSection.getSize())
        val adDuration = JunkSizeHelper.getAnimDuration(adJunkSection.getSize())
        // Junk that belongs to none of the three sections
        val otherSize = totalSize - systemJunkSection.getSize() - appJunkSection.getSize() - adJunkSection.getSize()
        val otherDuration = JunkSizeHelper.getAnimDuration(otherSize)

        systemJunkSection.animateSize(systemDuration, 0)
        appJunkSection.animateSize(appDuration, systemDuration)
        adJunkSection.animateSize(adDuration, systemDuration + appDuration)

        // Runs only when getAnimDuration returns a positive duration for the leftover size.
        if (otherDuration > 0) {
            val animator = ValueAnimator.ofFloat(1.0f, 0.0f)
            animator.duration = otherDuration
            animator.startDelay = systemDuration + appDuration + adDuration

            animator.addUpdateListener { animation ->
                val animatedValue: Float = (animation.animatedValue as Float)
                if (callback != null) {
                    // The reported value goes from 0 down to minus otherSize. With otherSize 1000,
                    // an animated value of 1.0 gives 0, 0.5 gives -500 and 0.0 gives -1000.
                    callback!!.onJunkSizeChanged((otherSize * animatedValue - otherSize).toLong())
                }
            }
            animator.start()
        }
    }

    /**
     * Sums the four durations used by animateSizes.
     */
    fun getCleanAnimationDuration(): Long {
        // Recomputes the values instead of storing them, so it equals the animateSizes timeline
        // only while the section sizes and totalSize are unchanged between the two calls.
        return JunkSizeHelper.getAnimDuration(systemJunkSection.getSize()) +
                JunkSizeHelper.getAnimDuration(appJunkSection.getSize()) +
                JunkSizeHelper.getAnimDuration(adJunkSection.getSize()) +
                JunkSizeHelper.getAnimDuration(totalSize - systemJunkSection.getSize() - appJunkSection.getSize() - adJunkSection.getSize())
    }

    /**
     * Slides the card down by its own height while fading it out over 150 ms. At value 0.5, a 400
     * px card has moved 200 px and has alpha 0.5.
     */
    fun playEntryAnimation() {
        val height = itemView.height

        val animator = ValueAnimator.ofFloat(0.0f, 1.0f)
        animator.duration = 150

        animator.addUpdateListener { animator ->
            val animatedValue = animator.animatedValue as Float
            itemView.translationY = height * animatedValue
            itemView.alpha = 1.0f - animatedValue
            val message = "onStartStormClean: $height, tens=${height * animatedValue}"
        }

        animator.start()
    }

    /**
     * Section size texts refresh on every call, but the total, button text, clickability and
     * background change only before a clean.
     */
    fun bind() {
        val junkResult = JunkSortingCenter.getInstance()

        // Without permission, the system row shows a blue underlined request hint instead of a
        // size, which matches its click handler asking for permission.
        if (!PermissionChecker2.hasPermission()) {
            val string = getString(R.string.need_request_permission)
            val span = SpannableString(string)
            val length = string.length
            span.setSpan(ForegroundColorSpan(Color.BLUE), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            span.setSpan(UnderlineSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            systemJunkSection.setHintText(span)
        } else {
            systemJunkSection.setSizeText(JunkSizeHelper.formatSizeText(junkResult.getSystemJunkSize()))
        }
        appJunkSection.setSizeText(JunkSizeHelper.formatSizeText(junkResult.getAppJunkSize()))
        adJunkSection.setSizeText(JunkSizeHelper.formatSizeText(junkResult.getAdJunkSize()))

        if (!cleaned) {
            totalSize = junkResult.getTotalSize()
            val sizeString = (if (binarySize) JunkSizeHelper.formatSize(totalSize) else SizeUtils.formatSize(totalSize)).toDisplayString()
            cleanButton.setText(formatString(R.string.clean_junks, sizeString))
            // A total of zero or less makes the button unclickable and gives it the disabled
            // background.
            cleanButton.setClickable(totalSize > 0)
            cleanButton.setBackgroundResource(if (totalSize <= 0) R.drawable.shape_disable_button_backgound else R.drawable.button_custom_4dp)
        }
    }

    /**
     * Must be called before animateSizes can report the leftover size; passing null clears the
     * listener on all three sections and here.
     */
    fun setSectionCallback(listener: JunkSection.JunkSectionListener?) {
        systemJunkSection.setListener(listener)
        appJunkSection.setListener(listener)
        adJunkSection.setListener(listener)
        callback = listener
    }
}
