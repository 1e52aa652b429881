/*
 * Passes ToolItem the tool's id string, the number 6, its icon and text resources, and the
 * matching CleanPageLauncher method.
 */
package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.R;

/**
 * The home page's WeChatClean tool.
 */
public class SixthToolItem extends ToolItem {
    public SixthToolItem() {
        super("WeChatClean", 6, new ItemData(R.drawable.ic_more_func_wechat, R.string.more_func_wechat_name,
                R.string.more_func_wechat_des, R.string.tool_button_clean, R.string.more_func_wechat_alert), CleanPageLauncher::startWeChatClean);
    }
}
