/*
 * One process-wide Handler bound to the main looper; work posted to getHandler() runs on the main
 * thread, whatever thread posts it.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.Looper;

/** Posts work to the main thread. */
public class MainThreadDispatcher {
    private static final MainThreadDispatcher INSTANCE = new MainThreadDispatcher();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static MainThreadDispatcher getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }
}
