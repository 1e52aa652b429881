/*
 * Static wrappers over android.util.Log that print only while the enabled flag is true; every
 * level goes through printLog, and the untagged variants pass a null tag.
 */
package com.drabevik.max.cleaner.booster.support;

import android.util.Log;

public class DebugLog2 {

    /**
     * Volatile, so a setDebug call on one thread is seen by logging calls on other threads.
     */
    public static volatile boolean enabled = false;

    public static void logDebug(String msg) {
        printLog(Log.DEBUG, null, msg);
    }

    public static void logErrorTagged(String tag, String msg) {
        printLog(Log.ERROR, tag, msg);
    }

    public static void logDebugTagged(String tag, String msg) {
        printLog(Log.DEBUG, tag, msg);
    }

    public static void logWarnTagged(String tag, String msg) {
        printLog(Log.WARN, tag, msg);
    }

    public static void setDebug(boolean enabled) {
        DebugLog2.enabled = enabled;
        // Also marks debug and logging as configured in Logger2.
        Logger2.debugConfigured = true;
        Logger2.logConfigured = true;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void logError(String message) {
        printLog(Log.ERROR, null, message);
    }

    public static void printLog(int logLevel, String tag, String msg) {
        if (enabled) {
            Log.println(logLevel, tag, msg);
        }
    }
}
