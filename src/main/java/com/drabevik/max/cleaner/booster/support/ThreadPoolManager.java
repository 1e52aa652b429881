/*
 * Offers two shared executors through a lazily created, double-checked singleton: a bounded
 * default pool for general work and an unbounded io pool. Work the default pool rejects goes to
 * the io pool instead of failing.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {

    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The value is clamped to 2..5. With 8 CPUs, min(7, 5) gives 5; with 2 CPUs, min(1, 5) gives
     * 1, which is raised to 2.
     */
    public static final int CORE_POOL_SIZE = Math.max(2, Math.min(CPU_COUNT - 1, 5));
    /**
     * This gives 11 threads for a core size of 5 and 5 threads for a core size of 2.
     */
    public static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 2 + 1;

    public static volatile ThreadPoolManager sInstance;

    public ThreadPoolExecutor ioExecutor;
    public ThreadPoolExecutor defaultExecutor;

    /**
     * ioExecutor is assigned first so it is already set whenever the rejection handler runs.
     */
    public ThreadPoolManager() {
        // With no core threads and a SynchronousQueue, each task runs on an idle thread or a new
        // one, and threads idle for 60 seconds exit.
        ioExecutor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(), new IoThreadFactory());
        // Tasks rejected by the default pool fall back to the io pool
        RejectedExecutionHandler rejectedExecutionHandler = (r, executorService) -> rejectedExecution(r, executorService);
        // Threads beyond the core size start only once the 1024-slot queue is full; a task reaches
        // the rejection handler only when that queue is full and all MAX_POOL_SIZE threads are
        // busy.
        defaultExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
                10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(1024), new DefaultThreadFactory(), rejectedExecutionHandler);
    }

    public static void execute(Runnable runnable) {
        ThreadPoolManager.getInstance().defaultExecutor.execute(runnable);
    }

    public static void executeIo(Runnable runnable) {
        ThreadPoolManager.getInstance().ioExecutor.execute(runnable);
    }

    private void rejectedExecution(Runnable r, ThreadPoolExecutor threadPoolExecutor) {
        ioExecutor.execute(r);
    }

    public static ThreadPoolManager getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolManager.class) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolManager();
                }
            }
        }
        return sInstance;
    }

    public ThreadPoolExecutor getDefaultExecutor() {
        return defaultExecutor;
    }

    public static class DefaultThreadFactory implements ThreadFactory {
        public final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ThreadPoolMgr default #" + mCount.getAndIncrement());
        }
    }

    public static class IoThreadFactory implements ThreadFactory {

        public final AtomicInteger mCount = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "ThreadPoolMgr io #" + mCount.getAndIncrement());
        }
    }
}
