/*
 * Registers one content observer, held in the static field, on the enabled-accessibility-services
 * setting, with callbacks on the main thread. A start call with an observer already in place does
 * nothing, as does a stop call without one, and stop clears the field so start can register again.
 */
package com.drabevik.max.cleaner.booster.support;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.ihs.app.framework.HSApplication;
import com.ihs.device.accessibility.service.HSAccessibilityManager;

/**
 * Watches the accessibility settings while a guide waits, and tells HSAccessibilityManager's
 * listeners once the app's service is switched on.
 */
public class AccessibilityMonitor {
    public static ContentObserver observer;

    public static void start() {
        if (observer != null) {
            return;
        }
        observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                // The setting changes for any service, so listeners are told only when
                // PermissionChecker2 reports the grant; the observer stays registered until stop.
                if (PermissionChecker2.isGranted()) {
                    HSAccessibilityManager.oOo().onServiceConnected();
                }
            }
        };
        HSApplication.o0().getContentResolver().registerContentObserver(
                Settings.Secure.getUriFor(Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES), false, observer);
    }

    public static void stop() {
        if (observer == null) {
            return;
        }
        HSApplication.o0().getContentResolver().unregisterContentObserver(observer);
        observer = null;
    }
}
