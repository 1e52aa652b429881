/*
 * Starts and stops a keep-alive PermanentService from static settings that other code fills in.
 * start does nothing unless serviceEnabled is set. Otherwise it starts the service and the daemon,
 * and can add a repeating alarm that starts the service again. stop ends the service and cancels
 * that alarm, whether or not one was set.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.permanent.PermanentDaemonService;
import com.ihs.device.permanent.PermanentService;

/**
 * The keep-alive settings PermanentServiceConfigurator hands over, and their work: start runs the
 * keep-alive service and its daemon and, with the alarm on, an inexact alarm that starts the service
 * again every intervalMillis; stop ends both.
 */
public class DaemonHelper {
    /**
     * The settings read by start.
     */
    public static boolean serviceEnabled;
    public static boolean bootEnabled;
    public static boolean wifiEnabled;
    public static boolean alarmEnabled;
    public static long intervalMillis;
    public static boolean screenOffEnabled;
    public static boolean networkEnabled;
    public static boolean userPresentEnabled;
    public static PermanentService.Listener listener;

    /**
     * Request code 0 and the same explicit Intent give the same PendingIntent on each call, so the
     * cancel in stop matches the alarm that start registered. FLAG_UPDATE_CURRENT reuses that
     * PendingIntent.
     */
    public static PendingIntent alarmIntent(Context context) {
        return PendingIntent.getService(context, 0, new Intent(context, PermanentService.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public static void start() {
        if (!serviceEnabled) {
            return;
        }
        Context context = HSApplication.getContext();
        SafeBrowsingSettings.startService(context, new Intent(context, PermanentService.class));
        DaemonStarter.startDaemon();
        // The alarm needs both the switch and a positive interval, since a zero interval gives
        // nothing to repeat. ELAPSED_REALTIME does not wake the device, and the first firing comes
        // one full interval after now.
        if (alarmEnabled && intervalMillis > 0) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + intervalMillis,
                    intervalMillis, alarmIntent(context));
        }
    }

    public static void stop() {
        Context context = HSApplication.getContext();
        context.stopService(new Intent(context, PermanentService.class));
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent(context));
    }

    /** Starts the daemon side's service. */
    public static void startHelper() {
        Context context = HSApplication.getContext();
        SafeBrowsingSettings.startService(context, new Intent(context, PermanentDaemonService.class));
    }
}
