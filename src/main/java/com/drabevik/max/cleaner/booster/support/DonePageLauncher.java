package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the done page that follows a finished job: the module's name, the toolbar title and the
 * two label lines.
 */
public class DonePageLauncher {
    public static final String DONE_PAGE = "com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity";

    public static void launch(Activity activity, String moduleName, String toolbarTitle, CharSequence labelTitle, CharSequence labelSubtitle) {
        Intent intent = new Intent().setClassName(activity, DONE_PAGE)
                .putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_MODULE_NAME", moduleName)
                .putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_TOOLBAR_TITLE", toolbarTitle)
                .putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_TITLE", labelTitle)
                .putExtra("EXTRA_KEY_JUMP_TO_DONE_PAGE_LABEL_SUBTITLE", labelSubtitle);
        activity.startActivity(intent);
    }
}
