/*
 * Holds one boolean and a list of callbacks; setEnabled notifies every callback, but only when the
 * value actually changes. Callbacks can be added but never removed.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.ArrayList;
import java.util.List;

/**
 * The app locker's on/off state, and the listeners told when it changes.
 */
public class MainThreadRunner {
    public interface LifecycleCallback {
        void onDisabled();

        void onEnabled();
    }

    private static final MainThreadRunner INSTANCE = new MainThreadRunner();
    private final List<LifecycleCallback> callbacks = new ArrayList<>();
    private boolean enabled;

    public static MainThreadRunner getInstance() {
        return INSTANCE;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void addListener(LifecycleCallback callback) {
        callbacks.add(callback);
    }

    public void setEnabled(boolean isEnabled) {
        List<LifecycleCallback> listeners;
        // The state flips and the list is copied while the lock is held, and the callbacks run
        // outside it, so a callback can call addListener without hitting a concurrent
        // modification.
        synchronized (this) {
            if (enabled == isEnabled) {
                // Setting the value it already has does nothing, and no callback fires.
                return;
            }
            enabled = isEnabled;
            listeners = new ArrayList<>(callbacks);
        }
        for (LifecycleCallback callback : listeners) {
            if (isEnabled) {
                callback.onEnabled();
            } else {
                callback.onDisabled();
            }
        }
    }
}
