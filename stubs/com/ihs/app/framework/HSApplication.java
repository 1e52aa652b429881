/*
 * Stand-in for the app framework's Application base (com.ihs.app.framework.HSApplication), outside code
 * that can't be had. It holds the application context, tells the main process apart, hands out a stable
 * user id, and sends the session broadcasts that the app listens for: SESSION_START when an activity of
 * the app comes to the front with none there before, SESSION_END when the last one leaves it.
 */
package com.ihs.app.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class HSApplication extends Application {
    public static final String ACTION_SESSION_START = "hs.app.session.SESSION_START";
    public static final String ACTION_SESSION_END = "hs.app.session.SESSION_END";
    public static final String EXTRA_SESSION_ID = "hs.app.session.SESSION_ID";

    /** The framework's debug switch: where it is set, the app's swallowed failures throw instead. */
    public static boolean oo;
    public static boolean isDebugBuild;

    /** Receives the framework's user id. */
    public interface b {
        void o(String userID);
    }

    private static HSApplication instance;
    private int startedActivities;

    public static Context o0() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static String getProcessName() {
        return Application.getProcessName();
    }

    /** Whether this is the app's main process. */
    public static boolean O0o() {
        return instance != null && instance.getPackageName().equals(getProcessName());
    }

    /** Hands the user id to the listener, making one on first use. */
    public static void ooo(b listener) {
        SharedPreferences prefs = instance.getSharedPreferences("hs_app_framework", MODE_PRIVATE);
        String userId = prefs.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            prefs.edit().putString("user_id", userId).apply();
        }
        listener.o(userId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities++ == 0) {
                    SharedPreferences prefs = getSharedPreferences("hs_app_framework", MODE_PRIVATE);
                    int sessionId = prefs.getInt("session_id", 0) + 1;
                    prefs.edit().putInt("session_id", sessionId).apply();
                    sendSessionBroadcast(ACTION_SESSION_START, sessionId);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedActivities > 0 && --startedActivities == 0) {
                    sendSessionBroadcast(ACTION_SESSION_END,
                            getSharedPreferences("hs_app_framework", MODE_PRIVATE).getInt("session_id", 0));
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
        });
    }

    private void sendSessionBroadcast(String action, int sessionId) {
        sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtra(EXTRA_SESSION_ID, sessionId));
    }
}
