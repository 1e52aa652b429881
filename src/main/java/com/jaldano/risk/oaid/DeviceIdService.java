/*
 * Declares a Binder interface for a remote service that returns a device identifier, with a Stub
 * base class and a client-side proxy. asInterface hands back the local object when the binder
 * lives in this process and otherwise wraps it in DeviceIdProxy. The proxy's getDeviceId sends
 * transaction 1 carrying the descriptor token, rethrows any remote exception from the reply, and
 * reads one string.
 */
package com.jaldano.risk.oaid;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.jaldano.risk.util.RiskLog;

public interface DeviceIdService extends IInterface {

    String DESCRIPTOR = "com.samsung.android.deviceidservice.IDeviceIdService";

    String getDeviceId();

    abstract class Stub extends Binder implements DeviceIdService {

        public Stub(){
            // Registering the descriptor lets queryLocalInterface on this binder return this
            // object, so callers in the same process skip the proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        public DeviceIdService asInterface(IBinder obj){
            if (obj == null){
                return null;
            }
            IInterface iInterface = obj.queryLocalInterface(DESCRIPTOR);
            if (iInterface instanceof DeviceIdService){
                return (DeviceIdService) iInterface;
            }
            return new DeviceIdProxy(obj);
        }

    }

    class DeviceIdProxy implements DeviceIdService {

        private IBinder remote;

        public DeviceIdProxy(IBinder remote){
            this.remote = remote;
        }

        @Override
        public String getDeviceId() {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            String result = null;
            // Both parcels are recycled after the catch, so they are released even when the
            // transaction or reading the reply throws; any such failure is logged and leaves the
            // result null.
            try{
                data.writeInterfaceToken(DESCRIPTOR);
                remote.transact(1, data, reply, 0);
                reply.readException();
                result = reply.readString();
            }catch (Exception e){
                RiskLog.e(e.getMessage());
            }
            reply.recycle();
            data.recycle();
            return result;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }
    }
}
