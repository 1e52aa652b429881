package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import com.ihs.app.framework.HSApplication;

/**
 * The app's current session, as the framework counts them: a session starts when an activity of
 * the app comes to the front with none there before.
 */
public class AppSession {
    private static final AppSession INSTANCE = new AppSession();

    public static AppSession getInstance() {
        return INSTANCE;
    }

    public int getSessionId() {
        return HSApplication.getContext().getSharedPreferences("hs_app_framework", Context.MODE_PRIVATE).getInt("session_id", 0);
    }

    public int getCurrentSession() {
        return getSessionId();
    }
}
