package com.drabevik.max.cleaner.booster.support;

/**
 * Hears the events posted on the feed's EventBus.
 */
public interface BusEventListener {
    void onBusEvent(BusEvent busEvent);
}
