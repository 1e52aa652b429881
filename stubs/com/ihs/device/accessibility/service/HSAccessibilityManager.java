/*
 * Stand-in for the device library's accessibility hub (com.ihs.device.accessibility.service.
 * HSAccessibilityManager), outside code that can't be had. Listeners (f) registered with OoO and dropped
 * with OOO hear from the library's accessibility service (HSAccessibilityService): y() when the user has
 * turned it on and it connects, F(event) for each event, f(code, text) when the system interrupts it.
 * isEnabled() reads the system's list of enabled accessibility services for this app's package.
 */
package com.ihs.device.accessibility.service;

import android.content.Context;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;

import com.ihs.app.framework.HSApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HSAccessibilityManager {
    public static final int ERROR_INTERRUPTED = 1;

    public interface f {
        void y();

        void F(AccessibilityEvent event);

        void f(int code, String message);
    }

    private static HSAccessibilityManager instance;

    private final List<f> listeners = new CopyOnWriteArrayList<>();

    public static synchronized HSAccessibilityManager oOo() {
        if (instance == null) {
            instance = new HSAccessibilityManager();
        }
        return instance;
    }

    public void OoO(f listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void OOO(f listener) {
        listeners.remove(listener);
    }

    public boolean isEnabled() {
        Context context = HSApplication.getContext();
        String enabled = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        return enabled != null && enabled.contains(context.getPackageName() + "/");
    }

    void onConnected() {
        for (f listener : listeners) {
            listener.y();
        }
    }

    void onEvent(AccessibilityEvent event) {
        for (f listener : listeners) {
            listener.F(event);
        }
    }

    void onInterrupted() {
        for (f listener : listeners) {
            listener.f(ERROR_INTERRUPTED, "Accessibility service interrupted");
        }
    }
}
