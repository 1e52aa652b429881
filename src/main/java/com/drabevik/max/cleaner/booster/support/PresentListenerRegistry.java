/*
 * Follows the framework's session start and end broadcasts, which initialize registers for. A
 * start cancels any pending close and marks the user present; only when no session is open does it
 * create a session id and notify the present listeners and callbacks. An end marks the user
 * absent, tells fake-close listeners the duration and schedules closeTask. closeTask tells close
 * listeners and clears the id, so the next start opens a new session. A start before the delay
 * runs out removes closeTask, so the session continues and listeners are not told again.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ihs.app.framework.HSApplication;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tracks the app's sessions from the framework's session broadcasts. Leaving the foreground is a
 * fake close at once and a real close after the session end delay, unless the app comes back
 * first and the session goes on.
 */
public class PresentListenerRegistry extends BaseService {
    public final List<PresentListener> listeners = new CopyOnWriteArrayList<>();
    public final List<AppCloseListener> closeListeners = new CopyOnWriteArrayList<>();
    public final List<FakeAppCloseListener> fakeCloseListeners = new CopyOnWriteArrayList<>();
    public final List<TaskCallback> callbacks = new CopyOnWriteArrayList<>();
    /**
     * The main looper runs the delayed closeTask.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile String sessionId = "";
    public volatile boolean present;
    public long sessionStart;
    public long sessionEnd;

    public final Runnable closeTask = new Runnable() {
        @Override
        public void run() {
            for (AppCloseListener listener : closeListeners) {
                // The duration runs from the session's start to its most recent end.
                listener.onAppClose(sessionEnd - sessionStart);
            }
            clearSession();
        }
    };

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (HSApplication.ACTION_SESSION_START.equals(intent.getAction())) {
                onSessionStart();
            } else {
                onSessionEnd();
            }
        }
    };

    @Override
    public boolean initialize() {
        IntentFilter filter = new IntentFilter(HSApplication.ACTION_SESSION_START);
        filter.addAction(HSApplication.ACTION_SESSION_END);
        // RECEIVER_NOT_EXPORTED, available from API 33, keeps other apps from sending these
        // actions to the receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        return true;
    }

    public final void onSessionStart() {
        // Removing the pending close first lets a quick return keep the current session alive.
        handler.removeCallbacks(closeTask);
        present = true;
        // A session that is still open resumes silently, without notifying anyone.
        if (!sessionId.isEmpty()) {
            return;
        }
        sessionId = UUID.randomUUID().toString();
        sessionStart = System.currentTimeMillis();
        for (PresentListener listener : listeners) {
            listener.onPresent();
            listener.onTimeChanged(sessionStart);
        }
        for (TaskCallback callback : callbacks) {
            callback.onComplete();
        }
    }

    public final void onSessionEnd() {
        present = false;
        // Each end overwrites sessionEnd, so a session that closes reports its last end.
        sessionEnd = System.currentTimeMillis();
        for (FakeAppCloseListener listener : fakeCloseListeners) {
            listener.onFakeAppClose(sessionEnd - sessionStart);
        }
        RecommendItem settings = getService(RecommendItem.class);
        // The delay is in seconds: RecommendItem.getClickCount times 1000 ms, or 10 s when that
        // service is absent. A count of 5 gives 5000 ms.
        handler.postDelayed(closeTask, 1000L * (settings == null ? 10 : settings.getClickCount()));
    }

    public void addListener(PresentListener listener) {
        listeners.add(listener);
    }

    public void addAppCloseListener(AppCloseListener listener) {
        closeListeners.add(listener);
    }

    public void addFakeAppCloseListener(FakeAppCloseListener listener) {
        fakeCloseListeners.add(listener);
    }

    /**
     * The callback runs at the start of each session.
     */
    public void register(TaskCallback callback) {
        callbacks.add(callback);
    }

    /**
     * Ends the session, so the next start opens a new one.
     */
    public void clearSession() {
        sessionId = "";
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * The session's length in seconds, up to now while the app is in the foreground.
     */
    public double getSessionDuration() {
        // While present, the length is measured up to now; for example, a session started 90 000
        // ms ago gives 90.0.
        return ((present ? System.currentTimeMillis() : sessionEnd) - sessionStart) / 1000.0;
    }

    public boolean isPresent() {
        return present;
    }
}
