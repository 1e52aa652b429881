/*
 * Stand-in for com.ihs.device.clean.accessibility.task.SettingLaunchpad, the device library's launcher
 * of settings pages, which can't be had: it opens the accessibility settings and brings the app back.
 */
package com.ihs.device.clean.accessibility.task;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.ihs.app.framework.HSApplication;

import java.util.List;

public class SettingLaunchpad {

    /** Opens the accessibility settings as a new task. */
    public static void OO0() {
        Context context = HSApplication.o0();
        try {
            context.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ignored) {
        }
    }

    /** Leaves the settings: moves the app's task back to the front. */
    public static void o0() {
        ActivityManager activityManager = (ActivityManager) HSApplication.o0().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
        if (!tasks.isEmpty()) {
            tasks.get(0).moveToFront();
        }
    }
}
