package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ihs.app.framework.HSApplication;

/**
 * Opens the done page that ends a feature (the smallest form the security screens need; the done
 * page's own area owns the rest).
 */
public class DonePageLauncher {
    private static final String DONE_PAGE = "com.bridazo.test.module.donepage.donepageresult.donepagelist.DonePageListActivity";

    /**
     * Shows the done page of module, with its toolbar title and result label.
     */
    public static void launch(Activity activity, String module, String toolbarTitle, String labelTitle, String labelSubtitle) {
        activity.startActivity(new Intent().setClassName(activity, DONE_PAGE)
                .putExtra("EXTRA_KEY_TOOLBAR_TITLE", toolbarTitle)
                .putExtra("EXTRA_KEY_LABEL_TITLE", labelTitle)
                .putExtra("EXTRA_KEY_LABEL_SUBTITLE", labelSubtitle)
                .putExtra("EXTRA_KEY_MODULE_NAME", module));
    }

    public static void showDonePage(Activity activity, String module, String toolbarTitle, String labelTitle, String labelSubtitle) {
        launch(activity, module, toolbarTitle, labelTitle, labelSubtitle);
    }

    /** A feature's work has started: recorded as the module opened. */
    public static void trackStart(String module) {
        onModuleOpened(module);
    }

    /**
     * Records when the module was last opened.
     */
    public static void onModuleOpened(String module) {
        HSApplication.getContext().getSharedPreferences("done_page", Context.MODE_PRIVATE).edit()
                .putLong("opened_" + module, System.currentTimeMillis()).apply();
    }

    public static void prepare(String module) {
        onModuleOpened(module);
    }

    public static void markShown(String module) {
        onModuleOpened(module);
    }

    /**
     * Whether promotion panels need side padding: on screens at least 600dp wide.
     */
    public static boolean needsSidePadding() {
        return HSApplication.getContext().getResources().getConfiguration().screenWidthDp >= 600;
    }
}
