/*
 * Stand-in for the device library's keep-alive service (com.ihs.device.permanent.PermanentService),
 * outside code that can't be had: a started service that asks the system to restart it when its process
 * is killed (START_STICKY), which is what keeps the app's background work running. Listener is the hook
 * the app hands to the library's configuration; the library calls nothing on it here.
 */
package com.ihs.device.permanent;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PermanentService extends Service {
    public interface Listener {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
