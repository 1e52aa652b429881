/*
 * Binder interface for a permission service that can live in another process.
 * PermissionServiceStub is the receiving side: asInterface hands a caller either the local object
 * or a PermissionServiceProxy, and onTransact decodes each call code back into an interface
 * method. The proxy writes the interface token and the arguments into a Parcel, sends them with a
 * fixed code and reads the reply. Codes and argument order must match on both sides: 1 add
 * listener, 2 request, 3 reset, 4 has permission, 5 widget bounds.
 */
package com.drabevik.max.cleaner.booster.support;

import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface IPermissionService extends IInterface
{
    void addPermissionListener(final List<String> permissions, final PermissionRequestListener listener) throws RemoteException;

    /**
     * A null result is sent across Binder as a 0 marker with no Rect after it.
     */
    Rect getWidgetBounds(final String name);

    boolean hasPermission(final int permission) throws RemoteException;

    void requestPermissions(final List<String> permissions, final PermissionRequestListener listener) throws RemoteException;

    void reset();

    public abstract static class PermissionServiceStub extends Binder implements IPermissionService
    {
        /**
         * Registers this object under the descriptor, so queryLocalInterface in the same process
         * returns it directly.
         */
        public PermissionServiceStub() {
            this.attachInterface((IInterface)this, "com.ihs.permission.IPermissionService");
        }

        /**
         * A null binder gives null. A binder from this process yields the object itself with no
         * marshalling, and any other binder is wrapped in a new proxy.
         */
        public static IPermissionService asInterface(final IBinder binder) {
            if (binder == null) {
                return null;
            }
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.ihs.permission.IPermissionService");
            if (queryLocalInterface != null && queryLocalInterface instanceof IPermissionService) {
                return (IPermissionService)queryLocalInterface;
            }
            return new PermissionServiceProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return (IBinder)this;
        }

        @Override
        public boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
            // Every handled call first checks the interface token written by the proxy, and
            // enforceInterface throws a SecurityException on a mismatch. Cases 1 to 3 break to the
            // shared writeNoException at the end; cases 4 and 5 write their own reply and return.
            switch (code) {
                default: {
                    // Code 1598968902 is answered with the descriptor string; any other unknown
                    // code goes to Binder's default handling.
                    if (code != 1598968902) {
                        return super.onTransact(code, data, reply, flags);
                    }
                    reply.writeString("com.ihs.permission.IPermissionService");
                    return true;
                }
                case 5: {
                    data.enforceInterface("com.ihs.permission.IPermissionService");
                    final Rect widgetBounds = this.getWidgetBounds(data.readString());
                    reply.writeNoException();
                    // Writes 1 and then the Rect, or only 0 for null, so the reader knows whether
                    // a Rect follows.
                    if (widgetBounds != null) {
                        reply.writeInt(1);
                        widgetBounds.writeToParcel(reply, 1);
                    }
                    else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case 4: {
                    data.enforceInterface("com.ihs.permission.IPermissionService");
                    final boolean permission = this.hasPermission(data.readInt());
                    reply.writeNoException();
                    // The boolean is sent as int 1 or 0, and the proxy treats any nonzero value as
                    // true.
                    reply.writeInt((int)(permission ? 1 : 0));
                    return true;
                }
                case 3: {
                    data.enforceInterface("com.ihs.permission.IPermissionService");
                    this.reset();
                    break;
                }
                case 2: {
                    data.enforceInterface("com.ihs.permission.IPermissionService");
                    // Arguments are read in the order the proxy writes them: the string list, then
                    // the listener binder. A null binder becomes a null listener.
                    this.requestPermissions(data.createStringArrayList(), PermissionRequestListener.PermissionRequestListenerStub.asInterface(data.readStrongBinder()));
                    break;
                }
                case 1: {
                    data.enforceInterface("com.ihs.permission.IPermissionService");
                    this.addPermissionListener(data.createStringArrayList(), PermissionRequestListener.PermissionRequestListenerStub.asInterface(data.readStrongBinder()));
                    break;
                }
            }
            // Reached only by cases 1, 2 and 3.
            reply.writeNoException();
            return true;
        }

        public static class PermissionServiceProxy implements IPermissionService
        {
            /**
             * Remote binder that every proxy call is sent through.
             */
            public IBinder remote;

            public PermissionServiceProxy(final IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void addPermissionListener(final List<String> list, final PermissionRequestListener permissionRequestListener) throws RemoteException {
                // Parcels come from a shared pool and must be recycled; the finally block does
                // this even when transact throws.
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ihs.permission.IPermissionService");
                    data.writeStringList((List)list);
                    IBinder asBinder;
                    // A null listener is sent as a null binder, which the stub turns back into
                    // null.
                    if (permissionRequestListener != null) {
                        asBinder = permissionRequestListener.asBinder();
                    }
                    else {
                        asBinder = null;
                    }
                    data.writeStrongBinder(asBinder);
                    // Flags 0 make this a two-way call that waits for the reply; readException
                    // rethrows any exception the service reported.
                    this.remote.transact(1, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // The proxy offers no remote call for this method.
            @Override
            public Rect getWidgetBounds(final String name) {
                throw new UnsupportedOperationException();
            }

            @Override
            public boolean hasPermission(final int permission) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ihs.permission.IPermissionService");
                    data.writeInt(permission);
                    this.remote.transact(4, data, reply, 0);
                    reply.readException();
                    // Reads the 1 or 0 written by case 4.
                    return reply.readInt() != 0;
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void requestPermissions(final List<String> list, final PermissionRequestListener permissionRequestListener) throws RemoteException {
                final Parcel data = Parcel.obtain();
                final Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.ihs.permission.IPermissionService");
                    data.writeStringList((List)list);
                    IBinder asBinder;
                    if (permissionRequestListener != null) {
                        asBinder = permissionRequestListener.asBinder();
                    }
                    else {
                        asBinder = null;
                    }
                    data.writeStrongBinder(asBinder);
                    // Same Parcel layout as addPermissionListener; only the code differs, 2
                    // instead of 1.
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                }
                finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            // The proxy offers no remote call for this method.
            @Override
            public void reset() {
                throw new UnsupportedOperationException();
            }
        }
    }
}
