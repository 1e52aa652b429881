package com.drabevik.max.cleaner.booster.support;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DidInterface extends IInterface {
	String getDid() throws RemoteException;

	abstract class Stub extends Binder implements DidInterface {

		/**
		 * A binder from the same process yields its local object directly; anything else is
		 * wrapped in a Proxy2.
		 */
		public static DidInterface asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj
					.queryLocalInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
			if (((iin != null) && (iin instanceof DidInterface))) {
				return ((DidInterface) iin);
			}
			return new DidInterface.Stub.Proxy2(obj);
		}

		public static class Proxy2 implements DidInterface {
			public IBinder remote;

			public Proxy2(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public String getDid() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				String result;
				try {
					// The token must match the descriptor the remote side checks; readException
					// rethrows any exception the service reported.
					data.writeInterfaceToken(
							"com.asus.msa.SupplementaryDID.IDidAidlInterface");
					remote.transact(3, data, reply, 0);
					reply.readException();
					result = reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
				return result;
			}
		}
	}
}
