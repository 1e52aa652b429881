/*
 * Builds the list fresh on each call by asking the package manager which activities answer the
 * home intent, reading the default input method setting, and, when asked, scanning the flags of
 * every installed app. Nothing is cached.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Packages the boost, cooler and battery features leave running: this app, the home screens and the
 * current keyboard, and with withSystemApps every app the system flags as its own.
 */
public class IgnoreListProvider {
    public static List<String> getIgnoreList(boolean withSystemApps) {
        Context context = HSApplication.getContext();
        PackageManager pm = context.getPackageManager();
        List<String> packages = new ArrayList<>();
        packages.add(context.getPackageName());
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // The list is not deduplicated, so a package with several home activities is added once
        // per activity, and this app's name can appear again.
        for (ResolveInfo info : pm.queryIntentActivities(home, 0)) {
            packages.add(info.activityInfo.packageName);
        }
        String keyboard = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        if (!TextUtils.isEmpty(keyboard)) {
            // The setting holds a component written as package/class, so the text before the first
            // slash is the keyboard's package name.
            packages.add(keyboard.split("/")[0]);
        }
        if (withSystemApps) {
            for (ApplicationInfo app : pm.getInstalledApplications(0)) {
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    packages.add(app.packageName);
                }
            }
        }
        return packages;
    }
}
