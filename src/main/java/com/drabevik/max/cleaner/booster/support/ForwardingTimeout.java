/*
 * Wraps another Timeout and forwards every overridden call to it, returning exactly what the
 * delegate returns. Because of that, chained calls such as timeout(...) yield the delegate rather
 * than this wrapper. setDelegate can swap the target and keeps the constructor's non-null
 * requirement.
 */
package com.drabevik.max.cleaner.booster.support;

import java.io.InterruptedIOException;
import java.util.concurrent.TimeUnit;

public class ForwardingTimeout extends Timeout {
    public Timeout delegate;
    @Override public Timeout deadlineNanoTime(long deadlineNanoTime) {
        return delegate.deadlineNanoTime(deadlineNanoTime);
    }

    @Override public Timeout timeout(long timeout, TimeUnit unit) {
        return delegate.timeout(timeout, unit);
    }

    @Override
    public long o00() {
        return delegate.o00();
    }

    @Override public boolean hasDeadline() {
        return delegate.hasDeadline();
    }

    @Override
    public Timeout OO0() {
        return delegate.OO0();
    }

    /** Delegate all calls to {@code delegate}. */
    public ForwardingTimeout(Timeout delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("delegate == null");
        }
        this.delegate = delegate;
    }

    public final Timeout getDelegate() {
        return delegate;
    }

    /**
     * Rejects null like the constructor and returns this so it can be chained; every call after
     * the swap reaches the new delegate.
     */
    public final ForwardingTimeout setDelegate(Timeout delegate) {
        if (delegate == null) {
            throw new IllegalArgumentException("delegate == null");
        }
        this.delegate = delegate;
        return this;
    }

    @Override
    public Timeout oo0() {
        return delegate.oo0();
    }

    @Override
    public void throwIfReached() throws InterruptedIOException {
        delegate.throwIfReached();
    }
}
