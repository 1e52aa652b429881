package com.drabevik.max.cleaner.booster.support;

/** Receives the events posted under the keys it was added for. */
public interface ResultListener2 {
    void onEvent(String key, ListenerEvent event);
}
