/*
 * Client proxy for a remote Binder service that returns an OAID string: getOaid writes the
 * interface token, calls transaction 1, rethrows any remote exception from the reply and reads a
 * single string, logging failures and returning null for them.
 */
package com.jaldano.risk.oaid;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.jaldano.risk.util.RiskLog;

public interface OpenDeviceIdService extends IInterface {

    String getOaid();

    final class OpenDeviceIdProxy implements OpenDeviceIdService {

        private IBinder remote;

        public OpenDeviceIdProxy(IBinder remote){
            this.remote = remote;
        }

        @Override
        public String getOaid() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result = null;
            try{
                data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
                remote.transact(1, data, reply, 0);
                reply.readException();
                result = reply.readString();
            } catch (Exception e){
                RiskLog.e(e.getMessage());
            }
            // Recycling happens after the catch, so both parcels go back to the pool whether or
            // not the call failed.
            data.recycle();
            reply.recycle();
            return result;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
