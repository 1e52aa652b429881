/*
 * Defines the home page's Battery tool at rank 9, above SafeBox's 2, with its row resources and
 * battery boost opener.
 */
package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.R;

/**
 * The home page's Battery tool.
 */
public class ThirdToolItem extends ToolItem {
    public ThirdToolItem() {
        super("Battery", 9, new ItemData(R.drawable.ic_more_func_battery, R.string.more_func_battery_name,
                R.string.more_func_battery_des, R.string.tool_button_save, R.string.more_func_battery_alert), CleanPageLauncher::startBatteryBoost);
    }
}
