package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

/**
 * The framework's log, written through DebugLog2 under the tag "Autopilot", so nothing is printed
 * unless DebugLog2 is enabled. isDebug pretty-prints logged JSON and verbose logs whole uploads.
 */
public final class Logger2 {
    public static volatile boolean isDebug;
    public static volatile boolean verbose;
    public static volatile boolean debugConfigured;
    public static volatile boolean logConfigured;

    public static void logDebug(String msg) {
        DebugLog2.logDebugTagged("Autopilot", msg);
    }

    public static void logInfo(String msg) {
        DebugLog2.logDebugTagged("Autopilot", msg);
    }

    public static void logInfo(Context context, String msg) {
        logInfo(msg);
    }

    public static void logWarn(Context context, String msg) {
        DebugLog2.logWarnTagged("Autopilot", msg);
    }

    public static void logError(String msg) {
        DebugLog2.logErrorTagged("Autopilot", msg);
    }

    public static void logError(Context context, String msg) {
        logError(msg);
    }

    /**
     * Logs msg as an error when the condition fails.
     */
    public static void logAssert(Context context, boolean condition, String msg) {
        if (!condition) {
            logError(msg);
        }
    }
}
