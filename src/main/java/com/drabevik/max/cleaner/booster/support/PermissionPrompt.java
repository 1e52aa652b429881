/*
 * Each call builds a new dialog. Its positive button hands a fresh listener to
 * HSAccessibilityManager.oOo().OoO and then calls SettingLaunchpad.OO0(). The listener's y
 * callback passes itself to OOO and clears the static slot before calling onGranted. Both the
 * negative button and cancelling the dialog run onCancel.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.view.accessibility.AccessibilityEvent;

import androidx.appcompat.app.AlertDialog;

import com.bridazo.test.R;
import com.ihs.device.accessibility.service.HSAccessibilityManager;
import com.ihs.device.clean.accessibility.task.SettingLaunchpad;

/**
 * Asks the user to turn on the app's accessibility service. Going on opens the system's accessibility
 * settings and runs onGranted once the service connects; cancelling runs onCancel.
 */
public class PermissionPrompt {
    /**
     * The listener handed over by the latest positive tap that has not yet reached y, or null when
     * none is waiting. It is static, so every dialog this class shows shares it.
     */
    private static HSAccessibilityManager.f sPendingListener;

    public static void show(Activity activity, Runnable onGranted, Runnable onCancel, String placement) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.power_boost_accessibility_title)
                .setMessage(R.string.power_boost_accessibility_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // On a repeat tap, from this dialog or another, the previous listener goes to
                    // OOO before its slot is reused.
                    if (sPendingListener != null) {
                        HSAccessibilityManager.oOo().OOO(sPendingListener);
                    }
                    sPendingListener = new HSAccessibilityManager.f() {
                        @Override
                        public void y() {
                            HSAccessibilityManager.oOo().OOO(this);
                            // Clear the slot only if it still holds this listener, because a later
                            // tap may already have stored a newer one that must stay.
                            if (sPendingListener == this) {
                                sPendingListener = null;
                            }
                            SettingLaunchpad.o0();
                            onGranted.run();
                        }

                        @Override
                        public void F(AccessibilityEvent event) {
                        }

                        @Override
                        public void f(int code, String message) {
                        }
                    };
                    HSAccessibilityManager.oOo().OoO(sPendingListener);
                    SettingLaunchpad.OO0();
                    // placement only labels this analytics event and does not change the dialog.
                    AnalyticsTracker.logEvent("Acc_Permission_Guide_Clicked", "Placement", placement);
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> onCancel.run())
                .setOnCancelListener(dialog -> onCancel.run())
                .show();
    }
}
