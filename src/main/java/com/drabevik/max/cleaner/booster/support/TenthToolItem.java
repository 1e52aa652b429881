/*
 * Defines the home page's SafeBox tool at rank 2, so higher-ranked tools such as Battery (9) list
 * first, with its row resources.
 */
package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.R;

/**
 * The home page's SafeBox tool.
 */
public class TenthToolItem extends ToolItem {
    public TenthToolItem() {
        super("SafeBox", 2, new ItemData(R.drawable.ic_more_func_safe_box, R.string.more_func_safe_box_name,
                R.string.more_func_safe_box_des, R.string.tool_button_open, R.string.more_func_safe_box_alert), CleanPageLauncher::startSafeBox);
    }
}
