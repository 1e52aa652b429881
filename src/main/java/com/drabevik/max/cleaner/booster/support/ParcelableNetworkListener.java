package com.drabevik.max.cleaner.booster.support;

import android.os.IBinder;
import android.os.IInterface;

/**
 * The caller's listener of a RemoteNetwork request, passed over a binder.
 */
public interface ParcelableNetworkListener extends IInterface {

    String DESCRIPTOR = "anetwork.channel.aidl.ParcelableNetworkListener";

    abstract class ListenerStub {
        /**
         * The listener behind a binder: the object itself in the same process, else a proxy that
         * holds the remote binder. Null gives null.
         */
        public static ParcelableNetworkListener asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ParcelableNetworkListener) {
                return (ParcelableNetworkListener) local;
            }
            return new ParcelableNetworkListener() {
                @Override
                public IBinder asBinder() {
                    return binder;
                }
            };
        }
    }
}
