/*
 * Stand-in for the device library's native process daemon (com.ihs.device.permanent.process.
 * PermanentProcessDaemon), outside code that can't be had. The library forks a second process that
 * watches the first through a pair of indicator files and restarts the named service when it dies; a
 * second daemon process is a device feature this stand-in does not have. doDaemon creates this side's
 * indicator file and starts the named service once, in this process.
 */
package com.ihs.device.permanent.process;

import android.content.ComponentName;
import android.content.Intent;

import com.ihs.app.framework.HSApplication;

import java.io.File;
import java.io.IOException;

public class PermanentProcessDaemon {
    public interface Callback {
    }

    public void doDaemon(String selfIndicator, String peerIndicator, String packageName, String serviceName,
                         Callback callback) {
        try {
            new File(selfIndicator).createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        HSApplication.getContext().startService(new Intent().setComponent(new ComponentName(packageName, serviceName)));
    }
}
