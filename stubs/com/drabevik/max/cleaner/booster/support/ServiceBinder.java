/*
 * Stand-in for the binding to a phone maker's device-id service, which can't be had: no such
 * service is on this device, so every registration is told that binding failed.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

public class ServiceBinder {
    public final Context context;

    public ServiceBinder(Context context) {
        this.context = context;
    }

    public void register(RemoteListenerStub listener) {
        listener.notifyFailed();
    }

    public void unregister() {
    }
}
