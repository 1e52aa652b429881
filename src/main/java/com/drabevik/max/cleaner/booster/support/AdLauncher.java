package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;

/**
 * The card list page's name for PromoteManager: launches the done page promotion of the session.
 */
public class AdLauncher {
    private static final AdLauncher INSTANCE = new AdLauncher();

    public static AdLauncher getInstance() {
        return INSTANCE;
    }

    public boolean launch(Activity activity, int sessionId) {
        return PromoteManager.getInstance().show(activity, sessionId);
    }
}
