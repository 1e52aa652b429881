package com.drabevik.max.cleaner.booster.support;

import android.os.Looper;

public class ThreadUtils {
    /**
     * True only on the main thread. A thread without a looper gets null from myLooper and returns
     * false.
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
