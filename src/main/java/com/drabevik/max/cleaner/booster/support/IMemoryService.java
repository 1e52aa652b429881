/*
 * Defines the Binder contract for a remote memory service that can boost with a filter, scan,
 * clean given app memory, register a callback and stop monitoring. MemoryServiceStub sits on the
 * service side: it decodes each incoming transaction code and calls the matching abstract method.
 * Proxy2 sits on the caller side: it marshals each call into a Parcel and sends it to the remote
 * binder. The two sides agree only through the interface token, the transaction codes and the
 * order of the Parcel fields, so any change must be made on both sides at once.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.ihs.device.clean.memory.HSAppMemory;
import com.ihs.device.common.HSAppFilter;

import java.util.ArrayList;
import java.util.List;

public interface IMemoryService extends IInterface {
    void boostWithFilter(boolean killBackground, boolean zipProcess, HSAppFilter appFilter,
                         IMemoryCallback callback) throws RemoteException;

    void requestScan() throws RemoteException;

    void cleanAppMemory(List<HSAppMemory> memories, IMemoryCallback callback) throws RemoteException;

    void registerCallback(IBinder callback) throws RemoteException;

    void stopMonitoring() throws RemoteException;

    /**
     * Service side; subclasses implement the five methods and receive calls through onTransact.
     */
    abstract class MemoryServiceStub extends Binder implements IMemoryService {

        public MemoryServiceStub() {
            // Attaching the interface lets queryLocalInterface return this object for callers in
            // the same process.
            this.attachInterface(this, "com.ihs.device.clean.memory.IMemoryService");
        }

        /**
         * Cast an IBinder object into an IMemoryService interface, generating a proxy
         * if needed.
         */
        public static IMemoryService asInterface(IBinder binder) {
            if (binder == null) return null;
            IInterface iInterface = binder.queryLocalInterface("com.ihs.device.clean.memory.IMemoryService");
            // In the same process the local object is returned and no Parcel is used; otherwise
            // the binder is wrapped in a Proxy2.
            return (iInterface instanceof IMemoryService) ? (IMemoryService) iInterface : new Proxy2(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // This is IBinder.INTERFACE_TRANSACTION; the reply names the interface descriptor.
                case 1598968902: {
                    reply.writeString("com.ihs.device.clean.memory.IMemoryService");
                    return true;
                }
                case 1: {
                    data.enforceInterface("com.ihs.device.clean.memory.IMemoryService");
                    // Fields are read in the order Proxy2.boostWithFilter writes them: two boolean
                    // ints, a presence int, the optional filter, then the callback binder.
                    boolean boostApplicationsOnly = (0 != data.readInt());
                    boolean pauseActivities = (0 != data.readInt());
                    // A presence value of 0 means the caller passed a null filter, and no filter
                    // data follows in the Parcel.
                    HSAppFilter appFilter = (0 != data.readInt()) ? HSAppFilter.CREATOR.createFromParcel(data) : null;
                    IBinder b = data.readStrongBinder();
                    IMemoryCallback callback = IMemoryCallback.Stub.asInterface(b);
                    this.boostWithFilter(boostApplicationsOnly, pauseActivities, appFilter, callback);
                    // Writes the success marker that the proxy's readException expects before the
                    // call returns.
                    reply.writeNoException();
                    return true;
                }
                case 2: {
                    data.enforceInterface("com.ihs.device.clean.memory.IMemoryService");
                    this.requestScan();
                    reply.writeNoException();
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.ihs.device.clean.memory.IMemoryService");
                    // Reads the list written by writeTypedList in Proxy2.cleanAppMemory.
                    ArrayList<HSAppMemory> list = data.createTypedArrayList(HSAppMemory.CREATOR);
                    IBinder b = data.readStrongBinder();
                    IMemoryCallback callback = IMemoryCallback.Stub.asInterface(b);
                    this.cleanAppMemory(list, callback);
                    reply.writeNoException();
                    return true;
                }
                // Reads the raw binder and passes it on without turning it into a callback
                // interface.
                case 5: {
                    data.enforceInterface("com.ihs.device.clean.memory.IMemoryService");
                    IBinder b = data.readStrongBinder();
                    this.registerCallback(b);
                    reply.writeNoException();
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.ihs.device.clean.memory.IMemoryService");
                    this.stopMonitoring();
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes not handled here go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Caller side; each method sends the interface token first, and the stub checks it with
         * enforceInterface.
         */
        public static class Proxy2 implements IMemoryService {
            public IBinder remote;

            public Proxy2(IBinder iBinder) {
                remote = iBinder;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void boostWithFilter(boolean boostApplicationsOnly, boolean pauseActivities, HSAppFilter appFilter, IMemoryCallback callback) throws RemoteException {
                // Both Parcels come from the pool and are recycled in finally, including when
                // transact throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ihs.device.clean.memory.IMemoryService");
                    data.writeInt(boostApplicationsOnly ? 1 : 0);
                    data.writeInt(pauseActivities ? 1 : 0);
                    // A null filter is sent as a single 0; otherwise a 1 is followed by the
                    // filter's own Parcel data.
                    if (appFilter == null) {
                        data.writeInt(0);
                    } else {
                        data.writeInt(1);
                        appFilter.writeToParcel(data, 0);
                    }
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    // Flag 0 makes this a two-way call that blocks until the service replies.
                    remote.transact(1, data, reply, 0);
                    // Rethrows any exception the service wrote into the reply.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestScan() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ihs.device.clean.memory.IMemoryService");
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void cleanAppMemory(List<HSAppMemory> list, IMemoryCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ihs.device.clean.memory.IMemoryService");
                    data.writeTypedList(list);
                    data.writeStrongBinder(callback == null ? null : callback.asBinder());
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void registerCallback(IBinder callback) throws RemoteException {
            }

            @Override
            public void stopMonitoring() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ihs.device.clean.memory.IMemoryService");
                    remote.transact(4, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
