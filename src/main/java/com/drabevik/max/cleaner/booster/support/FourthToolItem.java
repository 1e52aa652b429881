package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.R;
import com.ihs.app.framework.HSApplication;

/**
 * The home page's AppLock tool, offered until app lock is opened from the tools page.
 */
public class FourthToolItem extends ToolItem {
    public FourthToolItem() {
        super("AppLock", 8, new ItemData(R.drawable.ic_more_func_app_lock, R.string.more_func_app_lock_name,
                R.string.more_func_app_lock_des, R.string.tool_button_lock, R.string.more_func_app_lock_alert), CleanPageLauncher::startAppLock);
    }

    @Override
    public boolean isValid() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_main_list_app_lock")
                .getBoolean("PREF_KEY_SHOULD_SHOW_MAIN_LIST_ENTRANCE", true);
    }
}
