/*
 * Stand-in for com.ihs.device.accessibility.service.HSAccessibilityManager, the device library's
 * manager of its accessibility service, which can't be had. Listeners (f) registered with OoO and
 * dropped with OOO hear y() when the service is switched on (from the library's service stand-in,
 * HSAccessibilityService, when it connects, or from the app's AccessibilityMonitor), F(event) for each
 * event the service sees, and f(code, text) when the system interrupts it. isEnabled() reads whether
 * accessibility is on and one of this app's services is among the enabled ones.
 */
package com.ihs.device.accessibility.service;

import android.content.Context;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.List;

public class HSAccessibilityManager {
    public static final int ERROR_INTERRUPTED = 1;

    private static final HSAccessibilityManager INSTANCE = new HSAccessibilityManager();

    public final List<f> listeners = new ArrayList<>();

    public static HSAccessibilityManager oOo() {
        return INSTANCE;
    }

    /** Adds a listener. */
    public void OoO(f listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Removes a listener. */
    public void OOO(f listener) {
        listeners.remove(listener);
    }

    public boolean isEnabled() {
        Context context = HSApplication.getContext();
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 0) == 1
                && enabled != null && enabled.contains(context.getPackageName() + "/");
    }

    /** The service was switched on: tells every listener, each of which may remove itself. */
    public void onServiceConnected() {
        for (f listener : new ArrayList<>(listeners)) {
            listener.y();
        }
    }

    void onEvent(AccessibilityEvent event) {
        for (f listener : new ArrayList<>(listeners)) {
            listener.F(event);
        }
    }

    void onInterrupted() {
        for (f listener : new ArrayList<>(listeners)) {
            listener.f(ERROR_INTERRUPTED, "Accessibility service interrupted");
        }
    }

    /** A listener: y when the service is on, F for each accessibility event, f for an error. */
    public interface f {
        void y();

        void F(AccessibilityEvent event);

        void f(int code, String message);
    }
}
