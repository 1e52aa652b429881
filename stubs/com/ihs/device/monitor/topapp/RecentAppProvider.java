/*
 * Stand-in for the device library's recent-app tracker (com.ihs.device.monitor.topapp.RecentAppProvider),
 * outside code that can't be had. killApp(importance) stops, with ActivityManager.killBackgroundProcesses,
 * the packages of every running process (this app's aside) whose importance is that value or less
 * important (a higher number), e.g. RunningAppProcessInfo.IMPORTANCE_CACHED for the cached ones only.
 */
package com.ihs.device.monitor.topapp;

import android.app.ActivityManager;
import android.content.Context;

import com.ihs.app.framework.HSApplication;

import java.util.List;

public class RecentAppProvider {
    public static void killApp(int importance) {
        Context context = HSApplication.getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance < importance || process.pkgList == null) {
                continue;
            }
            for (String packageName : process.pkgList) {
                if (!packageName.equals(context.getPackageName())) {
                    am.killBackgroundProcesses(packageName);
                }
            }
        }
    }
}
