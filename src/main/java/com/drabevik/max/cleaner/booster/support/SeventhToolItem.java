/*
 * Passes ToolItem the tool's id string, the number 5, its icon and text resources, and
 * CleanPageLauncher's photo manager launcher.
 */
package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.R;

/**
 * The home page's PhotoManager tool.
 */
public class SeventhToolItem extends ToolItem {
    public SeventhToolItem() {
        super("PhotoManager", 5, new ItemData(R.drawable.ic_more_func_photo, R.string.more_func_photo_manager_name,
                R.string.more_func_photo_manager_des, R.string.tool_button_open, R.string.more_func_photo_manager_alert), CleanPageLauncher::startPhotoManager);
    }
}
