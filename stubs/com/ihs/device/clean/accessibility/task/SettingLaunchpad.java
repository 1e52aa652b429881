/*
 * Stand-in for the device library's settings launchpad (com.ihs.device.clean.accessibility.task.
 * SettingLaunchpad), outside code that can't be had. OO0() opens the system's accessibility settings so
 * the user can turn the service on; o0() brings the app back to the front once that is done.
 */
package com.ihs.device.clean.accessibility.task;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.ihs.app.framework.HSApplication;

public class SettingLaunchpad {
    public static void OO0() {
        Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        HSApplication.getContext().startActivity(intent);
    }

    public static void o0() {
        Context context = HSApplication.getContext();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(intent);
        }
    }
}
