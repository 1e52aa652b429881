package com.drabevik.max.cleaner.booster.support;

import android.Manifest;
import android.accessibilityservice.AccessibilityService;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.bridazo.test.R;
import com.bridazo.test.permission.RuntimePermissionActivity;
import com.bridazo.test.utils.ActivityTaskUtils;
import com.bridazo.test.utils.AppOpsUtils;
import com.ihs.app.framework.HSApplication;

import java.util.List;

/**
 * Asks the user for the app's permissions: storage through the system's runtime request, and the
 * main permission (accessibility) and the overlay permission through their settings pages, with a
 * hint over the page. A settings request calls back when the user returns to the asking screen.
 */
public class PermissionRequester {
    public static final PermissionRequester INSTANCE = new PermissionRequester();

    public Runnable pendingGranted;
    public Runnable pendingDenied;

    public static PermissionRequester getInstance() {
        return INSTANCE;
    }

    /**
     * Storage. With showDialog, a dialog with title and description tells why before the system
     * asks. The denied runnable may be null.
     */
    public void requestPermission(Runnable granted, Runnable denied, boolean showDialog, String title, String description, String placement) {
        Context context = HSApplication.o0();
        if (PermissionChecker2.hasStoragePermission(context)) {
            granted.run();
            return;
        }
        pendingGranted = granted;
        pendingDenied = denied;
        Intent intent = new Intent(context, RuntimePermissionActivity.class)
                .putExtra(RuntimePermissionActivity.EXTRA_PERMISSIONS, new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra(RuntimePermissionActivity.EXTRA_SHOW_DIALOG, showDialog)
                .putExtra(RuntimePermissionActivity.EXTRA_TITLE, title)
                .putExtra(RuntimePermissionActivity.EXTRA_DESCRIPTION, description)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void requestPermission(Runnable granted, Runnable denied, String description, String placement, boolean showDialog) {
        requestPermission(granted, denied, showDialog, null, description, placement);
    }

    public void requestFeature(Runnable granted, Runnable denied, boolean showDialog, String title, String description, String placement) {
        requestPermission(granted, denied, showDialog, title, description, placement);
    }

    public void request(Runnable granted, Runnable denied, boolean showDialog, String title, String description, String placement) {
        requestPermission(granted, denied, showDialog, title, description, placement);
    }

    /**
     * Called by RuntimePermissionActivity with the outcome of the pending runtime request.
     */
    public void onRuntimeResult(boolean granted) {
        Runnable runnable = granted ? pendingGranted : pendingDenied;
        pendingGranted = null;
        pendingDenied = null;
        if (runnable != null) {
            runnable.run();
        }
    }

    /**
     * The main permission: opens the accessibility settings with a hint, brings the app back once
     * it is on, and runs onGranted when the user is back on the asking screen with it on.
     */
    public void request(final Activity activity, final Runnable onGranted) {
        if (PermissionChecker2.isGranted()) {
            onGranted.run();
            return;
        }
        final Context context = activity.getApplicationContext();
        final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                if (PermissionChecker2.isGranted()) {
                    context.getContentResolver().unregisterContentObserver(this);
                    ActivityTaskUtils.bringAppToFront(activity);
                }
            }
        };
        context.getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES), false, observer);
        runOnReturn(activity, () -> {
            context.getContentResolver().unregisterContentObserver(observer);
            if (PermissionChecker2.isGranted()) {
                onGranted.run();
            }
        });
        try {
            activity.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
        } catch (Exception ignored) {
        }
        PermissionHintManager.getInstance().showDismissibleHintTip(activity,
                activity.getString(R.string.battery_saver_permission_dialog_title), 1003);
    }

    public void requestWithCallback(Activity activity, Runnable onGranted) {
        request(activity, onGranted);
    }

    public void requestThen(Activity activity, Runnable onGranted) {
        request(activity, onGranted);
    }

    /**
     * Where the app may write secure settings, it switches its own accessibility services on and
     * runs onGranted; otherwise the user is asked as in request.
     */
    public void requestWithAutoGrant(Activity activity, Runnable onGranted) {
        if (!PermissionChecker2.isAutoGrantSupported()) {
            request(activity, onGranted);
            return;
        }
        StringBuilder services = new StringBuilder();
        String enabled = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        if (enabled != null) {
            services.append(enabled);
        }
        List<ResolveInfo> own = activity.getPackageManager().queryIntentServices(
                new Intent(AccessibilityService.SERVICE_INTERFACE).setPackage(activity.getPackageName()), 0);
        for (ResolveInfo info : own) {
            services.append(services.length() == 0 ? "" : ":")
                    .append(new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name).flattenToString());
        }
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, services.toString());
        Settings.Secure.putInt(activity.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        if (PermissionChecker2.isGranted()) {
            onGranted.run();
        } else {
            request(activity, onGranted);
        }
    }

    /**
     * Opens the overlay settings page with its hint; onReturn runs when the user is back on the
     * asking screen, granted or not.
     */
    public void requestOverlayPermission(Activity activity, Runnable onReturn) {
        runOnReturn(activity, onReturn);
        AppOpsUtils.openPermissionPage(activity, "SYSTEM_ALERT_WINDOW");
        PermissionHintManager.getInstance().showPermissionHintTip(activity, "SYSTEM_ALERT_WINDOW");
    }

    /**
     * A vendor's auto start page was opened: hint what to switch on there.
     */
    public void onSettingsLaunched() {
        PermissionHintManager.getInstance().showPermissionHintTip(HSApplication.o0(), "AUTO_START");
    }

    /**
     * Runs the runnable once the activity resumes after it has left the front.
     */
    public final void runOnReturn(final Activity activity, final Runnable runnable) {
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            boolean left;

            @Override
            public void onActivityPaused(Activity paused) {
                left |= paused == activity;
            }

            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity && left) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    runnable.run();
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
            }
        });
    }
}
