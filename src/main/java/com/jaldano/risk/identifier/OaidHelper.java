/*
 * Reads the device's advertising id by binding to a vendor id service and hands it to the callback
 * from a worker thread. fetch tries the Samsung service first and the open device id service only
 * when that bind does not start. bind reports whether the bind started; once connected, the
 * connection reads the id over the binder, calls the callback with the context and then unbinds
 * itself. When neither service binds, only a debug line is logged and the callback is not called.
 */
package com.jaldano.risk.identifier;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.jaldano.risk.callback.OaidCallback;
import com.jaldano.risk.oaid.DeviceIdService;
import com.jaldano.risk.oaid.OpenDeviceIdService;
import com.jaldano.risk.util.RiskLog;

/**
 * Reads the device's advertising id (OAID) from the vendor id service the phone has (Samsung's
 * device id service or the open device id service) and hands it to the callback.
 */
public class OaidHelper {
    private final OaidCallback callback;

    public OaidHelper(OaidCallback callback) {
        this.callback = callback;
    }

    public void fetch(Context context) {
        Intent samsung = new Intent().setClassName("com.samsung.android.deviceidservice",
                "com.samsung.android.deviceidservice.DeviceIdService");
        Intent open = new Intent("com.uodis.opendevice.OPENIDS_SERVICE").setPackage("com.huawei.hwid");
        // The && short-circuits, so the open service is tried only when the Samsung bind returned
        // false.
        if (!bind(context, samsung, false) && !bind(context, open, true)) {
            RiskLog.d("no oaid service");
        }
    }

    private boolean bind(final Context context, Intent intent, final boolean openService) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // onServiceConnected runs on the main thread, so the blocking binder call is moved
                // to its own thread.
                new Thread(() -> {
                    String oaid = openService ? new OpenDeviceIdService.OpenDeviceIdProxy(service).getOaid()
                            : new DeviceIdService.DeviceIdProxy(service).getDeviceId();
                    callback.onOaid(context, oaid);
                    // Inside the lambda, this is the anonymous ServiceConnection, so the exact
                    // connection that was bound is the one released after the callback.
                    context.unbindService(this);
                }).start();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };
        try {
            // bindService returns false when the service is absent; a SecurityException is logged
            // and also mapped to false, so fetch moves on to the next service.
            return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            RiskLog.e(e.getMessage());
            return false;
        }
    }
}
