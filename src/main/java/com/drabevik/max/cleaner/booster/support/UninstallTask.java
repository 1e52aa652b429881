/*
 * Starts the system delete dialog for each app in turn, one ACTION_DELETE intent per package, and
 * then runs the callback.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.ihs.device.common.HSAppInfo;

import java.util.List;

/**
 * Asks the system to uninstall each app, through its delete dialog; then runs the callback, if any.
 */
public class UninstallTask {
    private final Activity activity;
    private final List<HSAppInfo> apps;
    private final Runnable callback;

    public UninstallTask(Activity activity, List<HSAppInfo> apps, Runnable callback) {
        this.activity = activity;
        this.apps = apps;
        this.callback = callback;
    }

    public void execute() {
        for (HSAppInfo app : apps) {
            try {
                // When no activity can handle an app's intent, the error is logged and that app is
                // skipped, so the remaining apps are still asked.
                activity.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + app.getPackageName())));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Runs as soon as the intents are started, not after the user confirms or the apps are
        // removed.
        if (callback != null) {
            callback.run();
        }
    }
}
