package com.drabevik.max.cleaner.booster.support;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import com.ihs.app.framework.HSApplication;

/**
 * Small process-wide helpers.
 */
public class SafeBrowsingSettings {
    /** The given handler, or one on the main thread when none is given. */
    public static Handler getHandler(Handler handler) {
        return handler != null ? handler : new Handler(Looper.getMainLooper());
    }

    /** Starts the service; a start the system refuses (from the background on Android 8+) is dropped. */
    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /** The app's main process name, which its other processes (such as ":work") extend. */
    public static String getProcessBaseName() {
        return HSApplication.getContext().getPackageName();
    }

    /** Whether leaving safe browsing shows the toast saying when it ends (remote config, on by default). */
    public static boolean isQuitToastEnabled() {
        return RemoteConfig.getBoolean(true, "Application", "Modules", "SafeBrowsing", "QuitToastEnabled");
    }

    /** Whether the screen is on (interactive); a missing power service counts as on. */
    public static boolean isEnabled() {
        PowerManager powerManager = (PowerManager) HSApplication.getContext().getSystemService(Context.POWER_SERVICE);
        return powerManager == null || powerManager.isInteractive();
    }
}
