package com.bridazo.test.module.appprotect.lockscreen;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bridazo.test.module.appprotect.AppLockProvider;

import java.util.HashSet;
import java.util.Set;

/**
 * The app lock's monitor of the foreground app. Twice a second it reads, from the usage events, the
 * app that came to the front last; when a locked app not yet let through is in front, it shows the
 * lock over it. An app let through locks again, by the relock mode, once it is
 * closed or once the screen goes off.
 */
public class AppLockService extends Service {
    private static final long CHECK_INTERVAL = 500;
    /** How far back the first look reaches. */
    private static final long FIRST_LOOK_BACK = 60 * 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<String> unlockedApps = new HashSet<>();
    public IdentityFloatWindow lockWindow;
    public String foregroundPackage;
    private long lastFrontTime;

    private final Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            checkForegroundApp();
            handler.postDelayed(this, CHECK_INTERVAL);
        }
    };

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (AppLockProvider.getRelockMode() == AppLockProvider.RELOCK_AFTER_SCREEN_OFF) {
                unlockedApps.clear();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        lockWindow = new IdentityFloatWindow(this);
        lastFrontTime = System.currentTimeMillis() - FIRST_LOOK_BACK;
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        handler.post(checkRunnable);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(checkRunnable);
        unregisterReceiver(screenOffReceiver);
        lockWindow.hide();
    }

    public void checkForegroundApp() {
        if (!AppLockProvider.isAppLockEnabled()) {
            stopSelf();
            return;
        }
        // From the last app seen to come to the front, so that an event stamped just before a
        // look but listed just after it is still read. The end is exclusive: one past now takes in
        // the events of this very millisecond.
        UsageEvents events = getSystemService(UsageStatsManager.class).queryEvents(lastFrontTime, System.currentTimeMillis() + 1);
        String frontPackage = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.ACTIVITY_RESUMED) {
                frontPackage = event.getPackageName();
                lastFrontTime = event.getTimeStamp();
            }
        }
        if (frontPackage != null && !frontPackage.equals(foregroundPackage)) {
            onForegroundAppChanged(frontPackage);
        }
    }

    private void onForegroundAppChanged(String packageName) {
        if (foregroundPackage != null && AppLockProvider.getRelockMode() == AppLockProvider.RELOCK_AFTER_APP_CLOSED) {
            unlockedApps.remove(foregroundPackage);
        }
        foregroundPackage = packageName;
        if (AppLockProvider.isAppLocked(packageName) && !unlockedApps.contains(packageName)) {
            lockWindow.show(packageName);
        } else {
            lockWindow.hide();
        }
    }

    public void onAppUnlocked(String packageName) {
        unlockedApps.add(packageName);
        lockWindow.hide();
    }

    /**
     * Back on the lock leaves the locked app for the home screen.
     */
    public void onLockBack() {
        lockWindow.hide();
        startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
