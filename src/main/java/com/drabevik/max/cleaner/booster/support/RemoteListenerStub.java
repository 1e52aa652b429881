package com.drabevik.max.cleaner.booster.support;

import android.os.IInterface;

/** The side of an id supplier that a bound service talks to. */
public interface RemoteListenerStub extends IInterface {
    boolean isCancelled();

    void onServiceBound(IInterface service);

    void register(ConnectionCallback callback);

    String getToken();

    boolean isConnected();

    void disconnect();

    void notifyFailed();
}
