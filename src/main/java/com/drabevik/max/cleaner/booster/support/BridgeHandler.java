package com.drabevik.max.cleaner.booster.support;

/**
 * Handles the calls a web page makes through the JsBridge, by method name.
 */
public interface BridgeHandler {
    void onSyncCall(String method, BridgeMessage result);

    void onCall(String method, BridgeMessage result);
}
