/*
 * Stand-in for com.ihs.device.accessibility.service.HSAccessibilityManager, the device library's
 * manager of its accessibility service, which can't be had. It keeps the listeners and tells them when
 * the service is switched on; the app's AccessibilityMonitor reports that moment, since there is no
 * service of the library here to connect.
 */
package com.ihs.device.accessibility.service;

import android.view.accessibility.AccessibilityEvent;

import java.util.ArrayList;
import java.util.List;

public class HSAccessibilityManager {
    private static final HSAccessibilityManager INSTANCE = new HSAccessibilityManager();

    public final List<f> listeners = new ArrayList<>();

    public static HSAccessibilityManager oOo() {
        return INSTANCE;
    }

    /** Adds a listener. */
    public void OoO(f listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Removes a listener. */
    public void OOO(f listener) {
        listeners.remove(listener);
    }

    /** The service was switched on: tells every listener, each of which may remove itself. */
    public void onServiceConnected() {
        for (f listener : new ArrayList<>(listeners)) {
            listener.y();
        }
    }

    /** A listener: y when the service is on, F for each accessibility event, f for an error. */
    public interface f {
        void y();

        void F(AccessibilityEvent event);

        void f(int code, String message);
    }
}
