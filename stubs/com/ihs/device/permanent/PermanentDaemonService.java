/*
 * Stand-in for the device library's daemon-side keep-alive service (com.ihs.device.permanent.
 * PermanentDaemonService), outside code that can't be had: the service the daemon process keeps alive;
 * like PermanentService it asks the system to restart it (START_STICKY).
 */
package com.ihs.device.permanent;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PermanentDaemonService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
