package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a runnable later on the thread that made the runner (the main thread if it has no looper),
 * unless cancelled first.
 */
public final class DelayedRunner {
    public final Handler handler = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
    public Runnable runnable;

    public void post(Runnable runnable) {
        this.runnable = runnable;
        handler.post(runnable);
    }

    public void cancel() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }
}
