/*
 * Builds a settings row from a layout with an icon, a title, a subtitle and a switch. XML
 * attributes read once at construction set the initial texts and icon, and whether the switch is
 * shown. title, subtitle and subVisibility then push each new value into the matching child view.
 * The switch state is read with isSwitchChecked and written with setEnable.
 */
package com.bridazo.test.module.smartmanager.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.drabevik.max.cleaner.booster.support.ToolLauncher
import com.bridazo.test.R

class SmartManagerItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var iconView: ImageView
    private var titleView: TextView
    private var subtitleView: TextView
    private var switchButton: SwitchCompat

    /**
     * The "" initializer sets only the backing field, so the getter returns "" until assigned even
     * when XML supplied a title.
     */
    var title: String = ""
        set(value) {
            titleView.text = value
            field = value
        }

    var subtitle: String = ""
        set(value) {
            subtitleView.text = value
            field = value
        }

    /**
     * Takes View visibility constants and applies them only to the subtitle.
     */
    var subVisibility: Int = View.VISIBLE
        set(value) {
            subtitleView.visibility = value
            field = value
        }

    fun isSwitchChecked() = switchButton.isChecked

    fun setEnable(open: Boolean) {
        // Changes only the checked state; the switch stays enabled either way.
        switchButton.isChecked = open
    }

    init {
        inflate(context, R.layout.smart_manager_main_item, this)
        iconView = findViewById(R.id.icon)
        titleView = findViewById(R.id.title)
        subtitleView = findViewById(R.id.subTitle)
        switchButton = findViewById(R.id.switch_button)

        // Checked once at construction. An icon set later from attributes is still loaded but
        // stays hidden.
        if (ToolLauncher.shouldHideIcon()) {
            iconView.visibility = View.GONE
        }
        // Views built from code pass null attrs, so the texts stay as the layout defines them and
        // the switch keeps its layout visibility.
        if (attrs != null) {
            applyStyledAttributes(attrs)
        }
    }

    private fun applyStyledAttributes(attrs: AttributeSet?) {
        val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.SmartManagerItemView)
        // Indices into R.styleable.SmartManagerItemView
        val title = typedArray.getString(5)
        val subTitle = typedArray.getString(2)
        // -1 marks that no icon attribute was given.
        val iconResId = typedArray.getResourceId(0, -1)
        val hasSwitch = typedArray.getBoolean(4, false)

        // Safe to recycle here because all four values were already copied out.
        typedArray.recycle()

        // These write the views directly and leave the title and subtitle properties at "".
        titleView.text = title
        subtitleView.text = subTitle

        if (iconResId != -1) {
            iconView.setImageDrawable(AppCompatResources.getDrawable(context, iconResId))
        }

        // The switch is hidden unless the attribute is explicitly true.
        switchButton.visibility = if (hasSwitch) View.VISIBLE else View.GONE
    }

}
