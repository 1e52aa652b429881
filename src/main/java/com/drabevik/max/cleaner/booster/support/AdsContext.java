package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import com.ihs.app.framework.HSApplication;

/** The context through which the ads code reaches the app. */
public class AdsContext {

    public static Context getContext() {
        return HSApplication.getContext();
    }
}
