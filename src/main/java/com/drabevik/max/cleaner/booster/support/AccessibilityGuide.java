/*
 * Prompts for the accessibility permission and follows what happens next. Unless
 * PermissionChecker2.isGranted() is already true, showAccessibilityGuide passes a listener to
 * HSAccessibilityManager.oOo().OoO, starts AccessibilityMonitor, calls SettingLaunchpad.OO0(),
 * shows a hint tip and arms a timeout. The listener's y() and the timeout share one Handler and
 * both call OOO with the listener, so whichever runs first undoes the setup. Counters in the
 * "optimizer_accessibility_content" preference store record how often the guide was opened and,
 * through recordPromotion, how often it was promoted.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityEvent;
import android.widget.Toast;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.accessibility.service.HSAccessibilityManager;
import com.ihs.device.clean.accessibility.task.SettingLaunchpad;
import com.bridazo.test.R;

public class AccessibilityGuide {

    /**
     * When permission is already granted this returns before any counting or callback; otherwise
     * the callback, if non-null, receives "Accessibility" only after all setup is done.
     */
    public static void showAccessibilityGuide(final GuideCallback callback, final String placement) {
        if (PermissionChecker2.isGranted()) {
            return;
        }
        // It is built without a Looper argument, so it binds to the calling thread's Looper, and
        // the caller must be on a thread that has one.
        final Handler handler = new Handler();
        final HSAccessibilityManager.f onAccessibilityGrantedListener = new HSAccessibilityManager.f() {
            @Override
            public void y() {
                HSAccessibilityManager.oOo().OOO(this);
                // Passing null removes every pending message on this Handler, which cancels the
                // timeout posted below so it cannot fire after y() has run.
                handler.removeCallbacksAndMessages(null);
                AccessibilityMonitor.stop();
                SettingLaunchpad.o0();
                PermissionHintManager.getInstance().removeHintTips();
                Toast.makeText(HSApplication.o0(), R.string.content_permission_granted_toast_hint, Toast.LENGTH_SHORT).show();
                // For placement "UninstallAlert" this logs the value
                // "UninstallAlert_Accessibility".
                AnalyticsTracker.logEvent("Toast_Content_GrantSuccessfully", "Placement_Content", placement + "_Accessibility");
            }

            @Override
            public void F(AccessibilityEvent event) {

            }

            @Override
            public void f(int keyCode, String message) {

            }
        };
        HSAccessibilityManager.oOo().OoO(onAccessibilityGrantedListener);
        AccessibilityMonitor.start();
        SettingLaunchpad.OO0();

        // Only the "UninstallAlert" placement gets the hidden-junk text; every other placement,
        // null included, gets the battery saver title, and both use tip id 1003.
        if (TextUtils.equals(placement, "UninstallAlert")) {
            PermissionHintManager.getInstance().showDismissibleHintTip(HSApplication.o0(),
                    HSApplication.o0().getString(R.string.clean_hidden_junk_files), 1003);

        } else {
            PermissionHintManager.getInstance().showDismissibleHintTip(HSApplication.o0(),
                    HSApplication.o0().getString(R.string.battery_saver_permission_dialog_title), 1003);
        }
        // Stop waiting for the permission after two minutes
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AccessibilityMonitor.stop();
                if (onAccessibilityGrantedListener != null) {
                    HSAccessibilityManager.oOo().OOO(onAccessibilityGrantedListener);
                }
            }
        }, 120000L);
        PreferenceStore store = PreferenceStore.get(HSApplication.o0(), "optimizer_accessibility_content");
        // A missing key reads as 0, so the first opening stores 1.
        int clickedCount = store.getInt("ACCESSIBILITY_CLICKED_COUNT", 0) + 1;
        store.putInt("ACCESSIBILITY_CLICKED_COUNT", clickedCount);
        if (callback == null) {
            return;
        }
        callback.onShown("Accessibility");
    }

    public static void recordPromotion() {
        PreferenceStore store = PreferenceStore.get(HSApplication.o0(), "optimizer_accessibility_content");
        // Counts the same way as the opening counter, in the same store, and also stores this
        // promotion's wall-clock time in milliseconds.
        int promotedCount = store.getInt("ACCESSIBILITY_HAS_PROMOTED_COUNT", 0) + 1;
        store.putInt("ACCESSIBILITY_HAS_PROMOTED_COUNT", promotedCount);
        store.putLong("ACCESSIBILITY_LAST_PROMOTED_TIME", System.currentTimeMillis());
    }
}
