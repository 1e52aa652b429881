package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * A framework service. AutopilotManager2 sets the context, calls initialize() and registers the
 * service if it returns true; once all are up it calls start() on each.
 */
public abstract class BaseService {
    public Context context;

    public boolean initialize() {
        return true;
    }

    public void start() {
    }

    @Nullable
    public <T> T getService(Class<T> type) {
        return AutopilotManager2.getInstance().getService(type);
    }
}
