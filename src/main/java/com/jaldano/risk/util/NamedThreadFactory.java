/*
 * Thread factory for executors that numbers threads per factory and makes them daemons, so they
 * don't keep the process alive.
 */
package com.jaldano.risk.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon threads named name-1, name-2, ...
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;
    /**
     * Starts at 0 and incrementAndGet runs first, so numbering begins at 1; concurrent calls each
     * get a distinct number.
     */
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
