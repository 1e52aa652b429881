package com.drabevik.max.cleaner.booster.support;

/** Told whether an id supplier got connected, and which one. */
public interface ConnectionCallback {
    void onConnectionResult(boolean connected, RemoteListener listener);
}
