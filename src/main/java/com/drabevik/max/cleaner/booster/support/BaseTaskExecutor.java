/*
 * Holds a single process-wide cached thread pool, which reuses idle threads and makes new ones on
 * demand, and hands it out typed only as Executor, so callers can submit work.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's shared background executor.
 */
public class BaseTaskExecutor {
    private static final BaseTaskExecutor INSTANCE = new BaseTaskExecutor();
    private final ExecutorService defaultExecutor = Executors.newCachedThreadPool();

    public static BaseTaskExecutor getInstance() {
        return INSTANCE;
    }

    public Executor getDefaultExecutor() {
        return defaultExecutor;
    }
}
