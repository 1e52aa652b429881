/*
 * Keeps one application Context for the process: the first non-null init stores it, later calls
 * change nothing, and reads before init get null.
 */
package com.drabevik.max.cleaner.booster.support;

import android.annotation.SuppressLint;
import android.content.Context;

public final class AppContextHolder {
    @SuppressLint("StaticFieldLeak")
    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void init(Context context) {
        if (null != context && null == appContext) {
            appContext = context.getApplicationContext();
        }
    }
}
