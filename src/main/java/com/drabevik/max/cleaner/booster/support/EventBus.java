package com.drabevik.max.cleaner.booster.support;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries the feed's events, such as an ad having loaded, to the listeners registered for them.
 */
public final class EventBus {
    private static final EventBus INSTANCE = new EventBus();

    public final List<BusEventListener> busListeners = new ArrayList<>();

    public static EventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(BusEventListener listener) {
        if (listener != null && !busListeners.contains(listener)) {
            busListeners.add(listener);
        }
    }

    public synchronized void unregister(BusEventListener listener) {
        busListeners.remove(listener);
    }
}
