/*
 * Binder contract for running network requests in another process. RemoteNetworkStub receives a
 * transaction, reads the request from the parcel, calls one of the three abstract methods, and
 * writes the result back: a parcelled response for executeSync, or a binder for the returned call
 * or future. Implementations extend the stub and supply the three methods.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import anetwork.channel.aidl.NetworkResponse;
import anetwork.channel.aidl.ParcelableRequest;

public interface RemoteNetwork extends IInterface {

    public RemoteCall startRequestWithCallback(ParcelableRequest request, ParcelableNetworkListener listener) throws RemoteException;

    public RemoteFuture startRequest(ParcelableRequest request) throws RemoteException;

    public NetworkResponse executeSync(ParcelableRequest request);

    public static abstract class RemoteNetworkStub extends Binder implements RemoteNetwork {
        public RemoteNetworkStub() {
            // The descriptor registered here must match the one each transaction checks with
            // enforceInterface, or incoming calls are rejected.
            attachInterface(this, "anetwork.channel.aidl.RemoteNetwork");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // executeSync
                case 1: {
                    data.enforceInterface("anetwork.channel.aidl.RemoteNetwork");
                    ParcelableRequest _arg0;
                    // A leading int of 0 marks a null request; any other value means a
                    // ParcelableRequest follows.
                    if (0 != data.readInt()) {
                        _arg0 = ParcelableRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    NetworkResponse _result = this.executeSync(_arg0);
                    // The no-exception header is written before the payload so the caller can read
                    // the status first and then the result.
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        // The flag 1 ahead of the body tells the reader a non-null response
                        // follows; 0 means null.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // startRequestWithCallback
                case 2: {
                    data.enforceInterface("anetwork.channel.aidl.RemoteNetwork");
                    ParcelableRequest _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = ParcelableRequest.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // The caller's listener arrives as a raw binder and is wrapped into a
                    // ParcelableNetworkListener proxy.
                    final RemoteCall call = this.startRequestWithCallback(_arg0, ParcelableNetworkListener.ListenerStub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    // A null call is sent as a null binder, not as an error.
                    reply.writeStrongBinder(call != null ? call.asBinder() : null);
                    return true;
                }
                // startRequest
                case 3: {
                    data.enforceInterface("anetwork.channel.aidl.RemoteNetwork");
                    ParcelableRequest _arg0 = null;
                    if (0 != data.readInt()) {
                        _arg0 = ParcelableRequest.CREATOR.createFromParcel(data);
                    }
                    final RemoteFuture future = this.startRequest(_arg0);
                    reply.writeNoException();
                    reply.writeStrongBinder(future != null ? future.asBinder() : null);
                    return true;
                }
                // For this code the stub replies with its descriptor string only, without
                // enforceInterface.
                case 1598968902:
                    reply.writeString("anetwork.channel.aidl.RemoteNetwork");
                    return true;
            }
            // Codes the stub does not handle fall back to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
    }
}
