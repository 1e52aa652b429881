/*
 * Stand-in for the device library's accessibility service, outside code that can't be had: the service
 * the user turns on in the system's accessibility settings. It passes its connection, events and
 * interruptions on to HSAccessibilityManager's listeners; it automates nothing itself.
 */
package com.ihs.device.accessibility.service;

import android.accessibilityservice.AccessibilityService;
import android.view.accessibility.AccessibilityEvent;

public class HSAccessibilityService extends AccessibilityService {
    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        HSAccessibilityManager.oOo().onServiceConnected();
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        HSAccessibilityManager.oOo().onEvent(event);
    }

    @Override
    public void onInterrupt() {
        HSAccessibilityManager.oOo().onInterrupted();
    }
}
