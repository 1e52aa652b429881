package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import com.ihs.app.framework.HSApplication;

/**
 * The application context for code that runs outside any screen.
 */
public class AppEnv {

    public static Context getContext() {
        return HSApplication.getContext();
    }
}
