/*
 * Stand-in for the device library's app memory record (HSAppMemory), outside code that can't be had:
 * an app that holds memory. (The boost helper writes the full one; this is what JunkCleaner needs.)
 */
package com.ihs.device.clean.memory;

import com.ihs.device.common.HSAppInfo;

public class HSAppMemory extends HSAppInfo {
    public HSAppMemory(String packageName) {
        super(packageName);
    }
}
