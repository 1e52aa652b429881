/*
 * Holds public static debugEnabled and loggingEnabled flags, both false by default, next to static
 * logging methods that take a message and a Throwable.
 */
package com.drabevik.max.cleaner.booster.support;

public class LogUtils {
    public static boolean debugEnabled;
    public static boolean loggingEnabled;

    public static void logDebug(String msg, Throwable tr) {
        boolean enabled = LogUtils.debugEnabled;
    }

    public static void logError(String msg, Throwable tr) {
    }

    public static void logThrowable(Throwable tr) {
    }

    public static void logException(String msg, Throwable tr) {
    }

    public static void logWarning(String msg, Throwable tr) {
    }
}
