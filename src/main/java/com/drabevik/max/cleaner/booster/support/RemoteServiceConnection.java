/*
 * Wraps a ServiceBinder for a remote service: register hands this listener to the binder, and
 * onServiceBound reads a token from the bound service. The outcome goes to the constructor's
 * callback, as success with this object or failure with null, while connected and serviceToken
 * keep it for isConnected and getToken.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.text.TextUtils;

public final class RemoteServiceConnection implements RemoteListener, RemoteListenerStub {

    public ServiceBinder serviceHelper;
    public String serviceToken = "";

    public ConnectionCallback callback;
    public boolean connected = false;
    public Context context;

    public RemoteServiceConnection(Context context, ConnectionCallback callback) {
        this.context = context;
        this.callback = callback;
        this.serviceHelper = new ServiceBinder(context);
    }

    /**
     * {@inheritDoc}
     * This implementation will always return False
     */
    @Override
    public final boolean isCancelled() {
        return false;
    }

    /**
     * {@inheritDoc}
     * This implementation will always return null
     */
    @Override
    public final IBinder asBinder() {
        return null;
    }

    /**
     * {@inheritDoc}
     * Reads the token from the bound service and reports the result to the callback.
     */
    @Override
    public final void onServiceBound(IInterface service) {
        try {
            RemoteService serviceStub = (RemoteService) service;
            // A null or empty token is a failure and leaves connected false, yet the read value is
            // still stored, so getToken may then return it.
            if (TextUtils.isEmpty(serviceToken = serviceStub.getToken())) {
                if (callback != null) {
                    callback.onConnectionResult(false, null);
                }
                return;
            }

            // connected is set before the callback runs, so an exception from the success callback
            // is reported but triggers no second, failing callback.
            connected = true;
            if (callback != null) {
                callback.onConnectionResult(true, this);
            }

        } catch (Throwable th) {
            // A failed cast or token read lands here and reports failure, provided success was not
            // yet signalled.
            ErrorReporter.report(th);
            if (!connected && callback != null) {
                callback.onConnectionResult(false, null);
            }
        }
    }

    /**
     * {@inheritDoc}
     * This implementation always registers this listener with its {ServiceBinder}.
     */
    @Override
    public final void register(ConnectionCallback remoteCallback) {

        // The remoteCallback argument is not used; results go to the callback given to the
        // constructor.
        serviceHelper.register(this);
    }

    @Override
    public final String getToken() {
        return serviceToken;
    }

    @Override
    public final boolean isConnected() {
        return connected;
    }

    /**
     * {@inheritDoc}
     * This implementation unregisters from its {ServiceBinder}.
     */
    @Override
    public final void disconnect() {
        if (serviceHelper != null) {
            serviceHelper.unregister();
        }
    }

    /**
     * Unlike a failed bind, this failure passes this object instead of null.
     */
    @Override
    public final void notifyFailed() {
        if (callback != null) {
            callback.onConnectionResult(false, this);
        }
    }
}
