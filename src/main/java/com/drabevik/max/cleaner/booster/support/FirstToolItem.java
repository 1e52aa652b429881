/*
 * Builds the PowerBoost entry from its icon, name, description, button and alert strings; the
 * entry's action is CleanPageLauncher.startPowerBoost.
 */
package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.R;

/**
 * The home page's PowerBoost tool.
 */
public class FirstToolItem extends ToolItem {
    public FirstToolItem() {
        super("PowerBoost", 11, new ItemData(R.drawable.ic_more_func_power_boost, R.string.more_func_power_boost_name,
                R.string.more_func_power_boost_des, R.string.tool_button_boost, R.string.more_func_power_boost_alert), CleanPageLauncher::startPowerBoost);
    }
}
