/*
 * A hand-written binder interface. Stub turns incoming transactions 1 to 4 into onStarted,
 * onProgress, onSucceeded and onFailed, and Proxy turns those same calls into transactions with
 * the same codes. Each Proxy call waits for the reply and rethrows any exception the stub
 * reported. asInterface returns the object itself when the binder is in the same process, so no
 * parceling happens.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ihs.device.clean.memory.HSAppMemory;

import java.util.List;

/**
 * Binder interface through which the memory service reports a scan or a clean: started, one progress
 * call per app, then success with the apps and their total size, or failure. Same shape as
 * IMemoryService: the stub and the proxy must agree on codes and argument order.
 */
public interface IMemoryCallback extends IInterface {
    /**
     * Written first into every call's parcel and checked by the stub; both sides must use exactly
     * this string.
     */
    String DESCRIPTOR = "com.ihs.device.clean.memory.IMemoryCallback";

    void onStarted() throws RemoteException;

    void onProgress(int processed, int total, HSAppMemory app) throws RemoteException;

    void onSucceeded(List<HSAppMemory> apps, long totalSize) throws RemoteException;

    void onFailed(int code, String message) throws RemoteException;

    abstract class Stub extends Binder implements IMemoryCallback {

        public Stub() {
            // Registers this object so that queryLocalInterface in the same process finds it.
            attachInterface(this, DESCRIPTOR);
        }

        public static IMemoryCallback asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return (local instanceof IMemoryCallback) ? (IMemoryCallback) local : new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // The framework's interface query is answered with the descriptor.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside 1 to 4 fall through to Binder's default handling.
            if (code < 1 || code > 4) {
                return super.onTransact(code, data, reply, flags);
            }
            // Throws SecurityException when the parcel's token is not DESCRIPTOR.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case 1:
                    onStarted();
                    break;
                case 2:
                    int processed = data.readInt();
                    int total = data.readInt();
                    // The int before the app is a presence flag: 0 means null, and any other value
                    // means an app parcel follows, matching Proxy.onProgress.
                    onProgress(processed, total, data.readInt() != 0 ? HSAppMemory.CREATOR.createFromParcel(data) : null);
                    break;
                case 3:
                    List<HSAppMemory> apps = data.createTypedArrayList(HSAppMemory.CREATOR);
                    // The list is read before the size; this read order must match the order
                    // Proxy.onSucceeded writes them.
                    onSucceeded(apps, data.readLong());
                    break;
                // Only code 4 reaches here, since codes outside 1 to 4 were passed on above.
                default:
                    int failCode = data.readInt();
                    onFailed(failCode, data.readString());
                    break;
            }
            // Marks the reply as having no exception, which Proxy.call checks with readException.
            reply.writeNoException();
            return true;
        }

        public static class Proxy implements IMemoryCallback {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            private void call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    // Flags 0 make the call two-way, so it blocks until the stub replies.
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    // Both parcels are recycled even if transact throws, so callers must not use
                    // data after call returns.
                    reply.recycle();
                    data.recycle();
                }
            }

            private Parcel start() {
                Parcel data = Parcel.obtain();
                // Each outgoing parcel starts with the token that the stub's enforceInterface
                // checks.
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void onStarted() throws RemoteException {
                call(1, start());
            }

            @Override
            public void onProgress(int processed, int total, HSAppMemory app) throws RemoteException {
                Parcel data = start();
                data.writeInt(processed);
                data.writeInt(total);
                if (app == null) {
                    data.writeInt(0);
                } else {
                    data.writeInt(1);
                    app.writeToParcel(data, 0);
                }
                call(2, data);
            }

            @Override
            public void onSucceeded(List<HSAppMemory> apps, long totalSize) throws RemoteException {
                Parcel data = start();
                // A null list is written as -1, which createTypedArrayList reads back as null.
                data.writeTypedList(apps);
                data.writeLong(totalSize);
                call(3, data);
            }

            @Override
            public void onFailed(int code, String message) throws RemoteException {
                Parcel data = start();
                data.writeInt(code);
                data.writeString(message);
                call(4, data);
            }
        }
    }
}
