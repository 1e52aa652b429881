/*
 * Asks the package manager for the activities that answer the launcher intent and keeps the first
 * one found for each package, so the list follows the query's order. One shared instance serves
 * all callers and keeps no state between calls.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps the user can open: the installed apps with an activity in the launcher, one entry each.
 */
public class InstalledAppManager {
    private static final InstalledAppManager INSTANCE = new InstalledAppManager();

    public static InstalledAppManager getInstance() {
        return INSTANCE;
    }

    public List<ApplicationInfo> getInstalledApps() {
        PackageManager packageManager = HSApplication.getContext().getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<ApplicationInfo> apps = new ArrayList<>();
        Set<String> packageNames = new HashSet<>();
        for (ResolveInfo resolveInfo : packageManager.queryIntentActivities(launcherIntent, 0)) {
            // HashSet.add returns false for a package already seen, so an app with several
            // launcher icons appears once, with the application info of its first activity.
            if (packageNames.add(resolveInfo.activityInfo.packageName)) {
                apps.add(resolveInfo.activityInfo.applicationInfo);
            }
        }
        return apps;
    }

    public String getAppLabel(ApplicationInfo info) {
        return HSApplication.getContext().getPackageManager().getApplicationLabel(info).toString();
    }
}
