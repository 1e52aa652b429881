/*
 * Builds a settings screen that lists every smart manager item as a toggle row and fades the
 * toolbar background in as the user scrolls. The status bar color, the back handling and each
 * row's view all use the activity captured in onAttach. Each row reads its initial state from
 * SmartManagerSettings, and each tap writes the new switch state back to that setting.
 */
package com.bridazo.test.module.smartmanager

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.drabevik.max.cleaner.booster.support.DisplayUtils
import com.drabevik.max.cleaner.booster.support.SmartManagerSettings
import com.drabevik.max.cleaner.booster.support.StatusBarUtils
import com.bridazo.test.R
import com.bridazo.test.module.smartmanager.view.SmartManagerItemView

class SmartManagerPopupFragment : Fragment() {

    /**
     * Set in onAttach, so it is only valid after attach; touching it earlier throws because it is
     * lateinit.
     */
    private lateinit var activity: Activity

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity = context as Activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.smart_manager_fragment_main_pop, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The status bar is recolored each time the view is created.
        StatusBarUtils.setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.primary_green))

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener {
            // The navigation icon has no logic of its own and hands the press to the host
            // activity's back handling.
            activity.onBackPressed()
        }

        val background = view.findViewById<View>(R.id.toolbarBgView)
        val scrollView = view.findViewById<NestedScrollView>(R.id.scrollView)

        // Fades the toolbar background in between scroll offsets 72 and 200
        scrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->

            val dp72 = 72
            val dp200 = 200

            when {
                scrollY < dp72 -> background.alpha = 0f
                scrollY > dp200 -> background.alpha = 1f
                else -> {
                    // The (1f) factor forces float division; integer division would give 0 for
                    // every offset in range. At scrollY 136 the alpha is (136 - 72) / 128 = 0.5.
                    background.alpha = (1f) * (scrollY - dp72) / (dp200 - dp72)
                }
            }

        })

        val settingsContainer = view.findViewById<LinearLayout>(R.id.settingsContainer)
        // Rows are appended in the order getItems returns, each full width and dpToPx(72) tall.
        SmartManagerSettings.instance.getItems().forEach { setting ->
            settingsContainer.addView(SmartManagerItemView(activity).apply {
                setEnable(setting.isEnabled())
                title = setting.getTitle()
                subVisibility = View.GONE
                setOnClickListener {
                    // The switch is flipped first and its new state is then saved, so the stored
                    // value always follows what the row shows.
                    setEnable(!isSwitchChecked())
                    setting.setEnabled(isSwitchChecked())
                }
            }, LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(72))
        }
    }

}
