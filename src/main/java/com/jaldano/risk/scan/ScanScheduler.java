/*
 * Runs cache maintenance on a RiskCache five seconds after the latest schedule call, on a lazily
 * created single-thread executor. A call while a task is still pending cancels it and restarts the
 * countdown. After the task runs, the executor is shut down and the static state cleared, so the
 * next schedule call creates a new executor.
 */
package com.jaldano.risk.scan;

import com.jaldano.risk.cache.RiskCache;
import com.jaldano.risk.util.NamedThreadFactory;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ScanScheduler {
    private static final long DELAY_SECONDS = 5;
    private static final String THREAD_NAME = "psr";
    private static ScheduledExecutorService executor;
    private static ScheduledFuture<?> scheduledFuture;

    private ScanScheduler() {
    }

    public static ScheduledExecutorService getExecutor() {
        return executor;
    }

    public static ScheduledExecutorService setExecutor(ScheduledExecutorService executor) {
        return ScanScheduler.executor = executor;
    }

    public static ScheduledFuture setFuture(ScheduledFuture scheduledFuture) {
        return ScanScheduler.scheduledFuture = scheduledFuture;
    }

    public static synchronized void schedule(RiskCache listener) {
        if (executor == null) {
            executor = new ScheduledThreadPoolExecutor(1, new NamedThreadFactory(THREAD_NAME));
        }

        // A positive delay means the earlier task has not started; one already running or finished
        // is left alone.
        if (scheduledFuture != null && scheduledFuture.getDelay(TimeUnit.MILLISECONDS) > 0) {
            scheduledFuture.cancel(false);
        }

        scheduledFuture = executor.schedule(new ShutdownTask(listener), DELAY_SECONDS, TimeUnit.SECONDS);
    }

    public static ScheduledFuture getFuture() {
        return scheduledFuture;
    }

    public static class ShutdownTask implements Runnable {

        private final RiskCache listener;

        public ShutdownTask(RiskCache listener) {
            this.listener = listener;
        }

        private static void shutdownIdleExecutor() {
            synchronized (ScanScheduler.class) {
                // A negative delay means the current future's time has passed; a newer schedule
                // call made meanwhile has a positive delay and keeps the executor alive. The class
                // lock is the same one schedule holds, so the two cannot interleave.
                if (getExecutor() != null && getFuture().getDelay(TimeUnit.MILLISECONDS) < 0) {
                    getExecutor().shutdown();
                    setExecutor(null);
                    setFuture(null);
                }
            }
        }

        @Override
        public void run() {
            // Cache work runs before the idle check, so the executor is still up while it runs.
            listener.prune(4);
            listener.limit(2);
            shutdownIdleExecutor();
        }
    }
}
