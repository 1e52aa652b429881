/*
 * Builds a tool entry from fixed string and icon resources, with an action that opens the
 * notification organizer for the given activity.
 */
package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.R;

/**
 * The home page's Noti tool.
 */
public class NinthToolItem extends ToolItem {
    public NinthToolItem() {
        super("Noti", 3, new ItemData(R.drawable.ic_more_func_organizer, R.string.more_func_organizer_name,
                R.string.more_func_organizer_des, R.string.tool_button_open, R.string.more_func_organizer_alert), OrganizerLauncher::start);
    }
}
