package com.bridazo.test.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Brings the app's tasks back in front of a settings page the user was sent to.
 */
public class ActivityTaskUtils {

    public static void bringAppToFront(Activity activity) {
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            activityManager.moveTaskToFront(activity.getTaskId(), 0);
        } catch (Exception ignored) {
        }
    }

    public static void bringToFront(Activity activity) {
        bringAppToFront(activity);
    }

    /**
     * Moves the app task whose top or base activity has the given class name to the front.
     */
    public static void moveTaskToFront(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
            for (ActivityManager.AppTask task : tasks) {
                ActivityManager.RecentTaskInfo info = task.getTaskInfo();
                if ((info.topActivity != null && className.equals(info.topActivity.getClassName()))
                        || (info.baseActivity != null && className.equals(info.baseActivity.getClassName()))) {
                    task.moveToFront();
                    return;
                }
            }
        } catch (Exception ignored) {
        }
    }
}
