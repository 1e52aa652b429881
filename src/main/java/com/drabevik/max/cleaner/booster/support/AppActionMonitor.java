package com.drabevik.max.cleaner.booster.support;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands one kind of package event (an app installed, uninstalled or updated) to the listeners
 * registered for it, on the thread that dispatches it.
 */
public class AppActionMonitor {
    public interface Listener {
        void onAppAction(String packageName);
    }

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void dispatch(String packageName) {
        for (Listener listener : listeners) {
            listener.onAppAction(packageName);
        }
    }
}
