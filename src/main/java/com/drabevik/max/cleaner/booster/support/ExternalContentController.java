package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.Looper;

import com.bridazo.test.module.userpresent.UserPresentMonitor;
import com.ihs.app.framework.HSApplication;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The "UserPresentDelayed" placement: a while after the user came back to the phone (10 s by
 * default), it checks its contents in registration order and displays the first valid one, unless
 * the screen went off meanwhile or an external content was shown or clicked less than the interval
 * ago (1 hour by default). Contents report their shows through the static record methods.
 */
public class ExternalContentController implements UserPresentMonitor.UserPresentListener {
    private static volatile ExternalContentController instance;

    public final List<ExternalPushTrigger> contents = new CopyOnWriteArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile boolean pending;

    public static ExternalContentController getInstance() {
        if (instance == null) {
            synchronized (ExternalContentController.class) {
                if (instance == null) {
                    instance = new ExternalContentController();
                    UserPresentMonitor.getInstance().addListener(instance);
                }
            }
        }
        return instance;
    }

    /** A content is registered once; a second content of the same name replaces the first. */
    public void addContent(ExternalPushTrigger content) {
        for (ExternalPushTrigger each : contents) {
            if (each.getName().equals(content.getName())) {
                contents.remove(each);
            }
        }
        contents.add(content);
    }

    @Override
    public void onUserPresent(boolean smartLockerCreated) {
        handler.removeCallbacksAndMessages(null);
        pending = true;
        handler.postDelayed(this::checkContents, getDelay());
    }

    @Override
    public void onScreenOn() {
        pending = false;
        handler.removeCallbacksAndMessages(null);
    }

    public final void checkContents() {
        if (!pending || !isIntervalPassed()) {
            pending = false;
            return;
        }
        checkNext(contents.iterator());
    }

    private void checkNext(Iterator<ExternalPushTrigger> iterator) {
        if (!pending || !iterator.hasNext()) {
            pending = false;
            return;
        }
        ExternalPushTrigger content = iterator.next();
        content.checkValid(eligible -> handler.post(() -> {
            if (!eligible) {
                checkNext(iterator);
            } else if (pending) {
                pending = false;
                content.display();
            }
        }));
    }

    /** Milliseconds from the user's return to the check. */
    public static long getDelay() {
        return RemoteConfig.getInt(10, "Application", "ContentRecommendRule", "PlacementsA", "UserPresentDelayed", "DelayInSecond") * 1000L;
    }

    public static boolean isIntervalPassed() {
        long interval = (long) (RemoteConfig.getFloat(1f, "Application", "ContentRecommendRule", "PlacementsA", "UserPresentDelayed", "TimeIntervalInHour") * 60 * 60 * 1000);
        return System.currentTimeMillis() - getPreferences().getLong("PREF_KEY_LAST_DISPLAY_TIME", 0L) >= interval;
    }

    /** Counts an external content shown now. */
    public static void recordDisplay() {
        PreferenceStore preferences = getPreferences();
        preferences.putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());
        preferences.putInt("PREF_KEY_DISPLAY_COUNT", preferences.getInt("PREF_KEY_DISPLAY_COUNT", 0) + 1);
    }

    public static void onNotificationShown() {
        recordDisplay();
    }

    public static void markNotificationShown() {
        recordDisplay();
    }

    public static void markContentShown() {
        recordDisplay();
    }

    /** The user acted on an external content: the next one waits a whole interval from now. */
    public static void refresh() {
        getPreferences().putLong("PREF_KEY_LAST_DISPLAY_TIME", System.currentTimeMillis());
    }

    private static PreferenceStore getPreferences() {
        return PreferenceStore.getInstance(HSApplication.getContext(), "optimizer_external_content");
    }
}
