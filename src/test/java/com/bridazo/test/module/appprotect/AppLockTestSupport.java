package com.bridazo.test.module.appprotect;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.bridazo.test.module.appprotect.view.LockPatternView;
import com.bridazo.test.module.appprotect.view.PINKeyboardView;
import com.drabevik.max.cleaner.booster.support.PreferenceStore;
import com.ihs.app.framework.HSApplication;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

/**
 * A user's hand on the lock views (touches through pattern cells, taps on PIN keys), and a clean
 * app lock state for each test: the preference files are cached in statics that outlive a test.
 */
public final class AppLockTestSupport {

    public static void reset() {
        for (String file : new String[]{"optimizer_app_lock", "optimizer_app_lock_security_question"}) {
            PreferenceStore.getInstance(HSApplication.getContext(), file).preferences.edit().clear().commit();
        }
        HSAppLockActivityWithLock.setLastLockState(-1);
    }

    /** Draws through the cells (0 to 8, row by row) in one gesture. */
    public static void drawPattern(LockPatternView view, int... cells) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)];
            float x = view.getWidth() / 3f * (cell % 3 + 0.5f);
            float y = view.getHeight() / 3f * (cell / 3 + 0.5f);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * The next screen of that class the activity started for a result, passing over others the
     * app's start may open (such as the remote config's test alert).
     */
    public static ShadowActivity.IntentForResult nextStartedForResult(Activity activity, Class<?> screen) {
        ShadowActivity.IntentForResult request;
        do {
            request = Shadows.shadowOf(activity).getNextStartedActivityForResult();
        } while (request != null && !request.intent.getComponent().getClassName().equals(screen.getName()));
        return request;
    }

    public static Intent nextStarted(Activity activity, Class<?> screen) {
        Intent intent;
        do {
            intent = Shadows.shadowOf(activity).getNextStartedActivity();
        } while (intent != null && !screen.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName()));
        return intent;
    }

    public static void enterPin(PINKeyboardView keyboard, String pin) {
        for (char digit : pin.toCharArray()) {
            keyboard.findViewWithTag(digit - '0').performClick();
        }
    }
}
