package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.Looper;

/** Work handed to the main thread or to the background pool. */
public class ThreadUtils {
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    /**
     * True only on the main thread. A thread without a looper gets null from myLooper and returns
     * false.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Runs later on the main thread, even when called there. */
    public static void post(Runnable runnable) {
        MAIN_HANDLER.post(runnable);
    }

    /** Runs on the main thread: at once when called there, else posted to it. */
    public static void runOnMainThread(Runnable runnable) {
        if (ThreadUtils.isMainThread()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    /** Runs on a background thread of ThreadPoolManager's pool. */
    public static void execute(Runnable runnable) {
        ThreadPoolManager.execute(runnable);
    }
}
