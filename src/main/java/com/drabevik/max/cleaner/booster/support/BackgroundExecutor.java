package com.drabevik.max.cleaner.booster.support;

/**
 * Background work runs on ThreadPoolManager; this logs what escapes the framework's own threads.
 */
public final class BackgroundExecutor {
    public static class ExceptionHandler implements Thread.UncaughtExceptionHandler {
        @Override
        public void uncaughtException(Thread thread, Throwable throwable) {
            DebugLog2.logErrorTagged("Autopilot", thread.getName() + " stopped: " + throwable);
        }
    }
}
