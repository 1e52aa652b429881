/*
 * Hands ToolItem the WifiSafe name, its icon and strings, and WifiSafeUtils.startWifiSafe as the
 * action to run.
 */
package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.R;

/**
 * The home page's WifiSafe tool.
 */
public class FifthToolItem extends ToolItem {
    public FifthToolItem() {
        super("WifiSafe", 7, new ItemData(R.drawable.ic_more_func_wifi_safe, R.string.more_func_wifi_safe_name,
                R.string.more_func_wifi_safe_des, R.string.tool_button_check, R.string.more_func_wifi_safe_alert), WifiSafeUtils::startWifiSafe);
    }
}
