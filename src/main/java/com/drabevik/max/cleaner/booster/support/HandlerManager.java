package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler the ad adapters run their loads on: the main thread, where the ad SDK is called.
 */
public class HandlerManager {
    private static final HandlerManager INSTANCE = new HandlerManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static HandlerManager getInstance() {
        return INSTANCE;
    }

    public Handler getHandler() {
        return handler;
    }
}
