/*
 * Declares the home page's AppManager tool, handing ToolItem its key, the number 4, an icon, four
 * string resources, and CleanPageLauncher.startAppManager as its action.
 */
package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.R;

/**
 * The home page's AppManager tool.
 */
public class EighthToolItem extends ToolItem {
    public EighthToolItem() {
        super("AppManager", 4, new ItemData(R.drawable.ic_more_func_app_manager, R.string.more_func_app_manager_name,
                R.string.more_func_app_manager_des, R.string.tool_button_open, R.string.more_func_app_manager_alert), CleanPageLauncher::startAppManager);
    }
}
