/*
 * Defines a Binder callback interface for permission requests, with its AIDL-style plumbing. A
 * caller holding an IBinder uses asInterface to get either the local object or a proxy. Each proxy
 * method marshals its arguments into a Parcel and sends a numbered transaction. The stub's
 * onTransact unmarshals them in the same order and calls the matching method on the
 * implementation. Both sides must agree on the descriptor string and on transaction codes 1 to 5.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method may throw RemoteException, which the proxy raises when the underlying transaction
 * fails.
 */
public interface PermissionRequestListener extends IInterface {
    void onCancelled(int requestCode) throws RemoteException;

    void onIntentReceived(Intent intent) throws RemoteException;

    void onPermissionChanged(int requestCode, boolean granted, String permission) throws RemoteException;

    void onProgress(int requestCode, int currentPosition) throws RemoteException;

    void onResult(int requestCode, int resultCode) throws RemoteException;

    static abstract class PermissionRequestListenerStub extends Binder implements PermissionRequestListener {
        public PermissionRequestListenerStub() {
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object, so same-process callers skip the parcel round trip.
            attachInterface(this, "com.ihs.permission.IPermissionRequestListener");
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns null for a null binder and the local implementation when the binder lives in
         * this process. In any other case it returns a proxy that forwards calls through transact.
         */
        public static PermissionRequestListener asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.ihs.permission.IPermissionRequestListener");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof PermissionRequestListener)) {
                return new PermissionRequestListenerProxy(iBinder);
            }
            return (PermissionRequestListener) queryLocalInterface;
        }

        /**
         * Each case first checks the interface token the proxy wrote, then reads the arguments in
         * the same order they were written. Codes it does not know are passed to the Binder base
         * class.
         */
        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            switch (i) {
                case 1:
                    parcel.enforceInterface("com.ihs.permission.IPermissionRequestListener");
                    onResult(parcel.readInt(), parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                case 2:
                    parcel.enforceInterface("com.ihs.permission.IPermissionRequestListener");
                    onProgress(parcel.readInt(), parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                case 3:
                    parcel.enforceInterface("com.ihs.permission.IPermissionRequestListener");
                    onCancelled(parcel.readInt());
                    parcel2.writeNoException();
                    return true;
                case 4:
                    parcel.enforceInterface("com.ihs.permission.IPermissionRequestListener");
                    // The granted flag travels as an int, with nonzero meaning true, matching the
                    // 1 or 0 the proxy writes.
                    onPermissionChanged(parcel.readInt(), parcel.readInt() != 0, parcel.readString());
                    parcel2.writeNoException();
                    return true;
                case 5:
                    Intent intent;
                    parcel.enforceInterface("com.ihs.permission.IPermissionRequestListener");
                    // A leading int marks whether an Intent follows, so a null Intent can be sent.
                    if (parcel.readInt() != 0) {
                        intent = Intent.CREATOR.createFromParcel(parcel);
                    } else {
                        intent = null;
                    }
                    onIntentReceived(intent);
                    parcel2.writeNoException();
                    // After the callback, the possibly modified Intent is written back into the
                    // reply with the return-value flag, for the proxy to read into the caller's
                    // object.
                    if (intent != null) {
                        parcel2.writeInt(1);
                        intent.writeToParcel(parcel2, 1);
                    } else {
                        parcel2.writeInt(0);
                    }
                    return true;
                // This code is IBinder.INTERFACE_TRANSACTION. It answers with the descriptor so
                // callers can identify the interface.
                case 1598968902:
                    parcel2.writeString("com.ihs.permission.IPermissionRequestListener");
                    return true;
                default:
                    return super.onTransact(i, parcel, parcel2, i2);
            }
        }

        /**
         * Client-side implementation that turns each call into a synchronous transaction on the
         * remote binder.
         */
        public static class PermissionRequestListenerProxy implements PermissionRequestListener {
            public IBinder remote;

            public PermissionRequestListenerProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Each proxy method follows the same pattern. It writes the interface token and
             * arguments, then transacts with flags 0 so the call blocks until the stub replies. It
             * rethrows any exception the stub reported via readException, and recycles both
             * parcels in finally even when the call fails.
             */
            public void onResult(int requestCode, int requestResult) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.ihs.permission.IPermissionRequestListener");
                    obtain.writeInt(requestCode);
                    obtain.writeInt(requestResult);
                    this.remote.transact(1, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void onProgress(int requestCode, int currentPosition) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.ihs.permission.IPermissionRequestListener");
                    obtain.writeInt(requestCode);
                    obtain.writeInt(currentPosition);
                    this.remote.transact(2, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void onCancelled(int requestCode) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.ihs.permission.IPermissionRequestListener");
                    obtain.writeInt(requestCode);
                    this.remote.transact(3, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void onPermissionChanged(int requestCode, boolean isGranted, String permission) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.ihs.permission.IPermissionRequestListener");
                    obtain.writeInt(requestCode);
                    // Booleans are sent as 1 or 0 because onTransact compares the int with zero.
                    obtain.writeInt(isGranted ? 1 : 0);
                    obtain.writeString(permission);
                    this.remote.transact(4, obtain, obtain2, 0);
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            public void onIntentReceived(Intent intent) throws RemoteException {
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken("com.ihs.permission.IPermissionRequestListener");
                    if (intent != null) {
                        obtain.writeInt(1);
                        intent.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    this.remote.transact(5, obtain, obtain2, 0);
                    obtain2.readException();
                    // A nonzero flag in the reply means the stub sent the Intent back, and its
                    // contents are read into the same object the caller passed.
                    if (obtain2.readInt() != 0) {
                        intent.readFromParcel(obtain2);
                    }
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
