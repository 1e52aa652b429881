package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.ihs.app.framework.HSApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's current session, as the framework counts them: a session starts when an activity of
 * the app comes to the front with none there before. A start marks the app as launched, from the
 * source its first screen was opened by, until the main page has dealt with the launch.
 */
public class AppSession implements Application.ActivityLifecycleCallbacks {
    private static final AppSession INSTANCE = new AppSession();

    public interface AppSessionListener {
        void onSessionStarted(int sessionId);
    }

    public final List<AppSessionListener> listeners = new CopyOnWriteArrayList<>();
    public int startedActivities;
    public boolean appLaunched;
    public String launchSource = "";

    public static AppSession getInstance() {
        return INSTANCE;
    }

    /** Follows the app's activities from now on. */
    public void start(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public int getSessionId() {
        return HSApplication.getContext().getSharedPreferences("hs_app_framework", Context.MODE_PRIVATE).getInt("session_id", 0);
    }

    public int getCurrentSession() {
        return getSessionId();
    }

    public boolean isAppLaunched() {
        return appLaunched;
    }

    public void clearAppLaunched() {
        appLaunched = false;
    }

    /** The origin the first screen of the session named, "Launcher" for the app's icon. */
    public String getLaunchSource() {
        return launchSource;
    }

    public void addListener(AppSessionListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(AppSessionListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedActivities++ > 0) {
            return;
        }
        appLaunched = true;
        Intent intent = activity.getIntent();
        String origin = intent == null ? null : intent.getStringExtra("EXTRA_ORIGIN_NAME");
        if (!TextUtils.isEmpty(origin)) {
            launchSource = origin;
        } else if (intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
            launchSource = "Launcher";
        } else {
            launchSource = "Other";
        }
        for (AppSessionListener listener : listeners) {
            listener.onSessionStarted(getSessionId());
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
