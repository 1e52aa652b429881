package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.Looper;

/**
 * Process-wide executors; the handler runs its work on the main thread.
 */
public final class AppExecutors {
    private static final AppExecutors INSTANCE = new AppExecutors();

    public final Handler handler = new Handler(Looper.getMainLooper());

    public static AppExecutors getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }
}
