/*
 * Turns activity lifecycle callbacks into recorded page sessions, held in static fields that every
 * instance shares. A resume creates and records an open session named after the activity class,
 * with the previously paused page as its referrer. The matching pause records a copy that carries
 * the elapsed duration, then clears the live session. Hashes of newly created activities let a
 * resume tell a first showing from a return. A count of started activities clears the referrer
 * once none remain started, and the optional overlay controller is shown on resume when
 * showEnabled is set and hidden on every pause.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashSet;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    public static boolean showEnabled;
    public static int startedActivityCount;
    public static String lastActivityName;
    /**
     * Hashes of activities created but not yet resumed; a resume or a destroy removes the entry.
     */
    public static final HashSet<Integer> activeActivityHashes = new HashSet<Integer>(8);
    public static PageSession pendingSession;
    public static PageSession currentSession;
    public static long lastPausedTime;
    public static Object resumedActivity;

    public final OverlayController overlayController;

    public ActivityLifecycleTracker(OverlayController overlayController) {
        this.overlayController = overlayController;
    }

    /**
     * A pending session takes precedence over the live one; the result is null when neither is
     * set.
     */
    public static PageSession getCurrentSession() {
        PageSession session = currentSession;
        if (pendingSession != null) {
            session = pendingSession;
        } else if (session == null) {
            session = null;
        }
        return session;
    }

    public static PageSession createSession(String activityName, String extra, long startTime,
                                         String previousAppActivityName) {
        PageSession session = new PageSession();
        // With extra "tab", activity "a.Main" gives the page name "a.Main:tab"; an empty or null
        // extra leaves just "a.Main".
        session.pageName = (TextUtils.isEmpty(extra)) ? activityName : (activityName + ':' + extra);
        session.setTimestamp(startTime);
        // -1 marks the session as still open; the closing copy recorded at pause carries the real
        // duration.
        session.duration = -1;
        session.referrerPage = (previousAppActivityName != null) ? previousAppActivityName : "";
        SessionRecorder.record(session);
        return session;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        activeActivityHashes.add(activity.hashCode());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        long currentTimestamp = System.currentTimeMillis();
        currentSession = createSession(activity.getClass().getName(), "",
                currentTimestamp, lastActivityName);
        // remove returns true only for the first resume after creation, which gives flag 0;
        // resuming an activity shown before, such as on returning from another screen, gives 1.
        currentSession.reentryFlag = !activeActivityHashes.remove(activity.hashCode()) ? 1 : 0;

        if (!activity.isChild()) {
            activity.getWindow().getDecorView().hashCode();
            resumedActivity = activity;
        }
        if (overlayController != null && showEnabled) {
            overlayController.show(true);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (currentSession != null) {
            lastActivityName = currentSession.pageName;
            lastPausedTime = System.currentTimeMillis();
            // The closing record is a clone stamped with the pause time, which leaves the live
            // session's start timestamp intact for the duration calculation below.
            PageSession session = (PageSession) currentSession.clone();
            session.setTimestamp(lastPausedTime);
            // A resume at 1000 and a pause at 4500 give 3500 ms; a negative value, possible if the
            // clock moved back, is logged and not stored as the duration.
            long duration = lastPausedTime - currentSession.timestamp;
            if (duration >= 0) {
                session.duration = duration;
            } else {
                TrackerLog.error("U SHALL NOT PASS!", null);
            }
            SessionRecorder.record(session);
            currentSession = null;
            if (activity != null && !activity.isChild()) {
                resumedActivity = null;
            }
        }
        if (overlayController != null) {
            overlayController.show(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The count is decremented only once a pause has set lastActivityName; at zero the
        // referrer and pause time are reset, so the next resume records an empty referrer.
        if (lastActivityName != null) {
            --startedActivityCount;
            if (startedActivityCount <= 0) {
                lastActivityName = null;
                lastPausedTime = 0;
            }
        }
    }

    /**
     * Opens a session for a named page without a resume callback, using activityHash in place of
     * an activity's hash; unlike onActivityResumed it leaves resumedActivity untouched.
     */
    public void startSession(String sessionName, int activityHash) {
        currentSession = createSession(sessionName, "",
                System.currentTimeMillis(), lastActivityName);
        currentSession.reentryFlag = !activeActivityHashes.remove(activityHash) ? 1 : 0;

        if (overlayController != null && showEnabled) {
            overlayController.show(true);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Drops the entry of an activity destroyed without being resumed, so the set keeps no
        // hashes of destroyed activities.
        activeActivityHashes.remove(activity.hashCode());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }
}
