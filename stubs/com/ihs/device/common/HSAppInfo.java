/*
 * Stand-in for the device library's app record (com.ihs.device.common.HSAppInfo), outside code that
 * can't be had: an installed app's package name, its label and a size in bytes that the manager
 * that made it has measured.
 */
package com.ihs.device.common;

import android.content.Context;
import android.content.pm.PackageManager;

import com.ihs.app.framework.HSApplication;

public class HSAppInfo {
    protected final String packageName;
    protected long size;

    public HSAppInfo(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /** The app's label from the package manager, or the package name when it isn't installed. */
    public String getAppName() {
        Context context = HSApplication.o0();
        try {
            PackageManager pm = context.getPackageManager();
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
