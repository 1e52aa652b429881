/*
 * Wraps another Sink and forwards timeout() and close() to it, leaving the remaining Sink methods
 * to subclasses; the wrapped sink is fixed at construction and exposed through getDelegate().
 */
package com.drabevik.max.cleaner.booster.support;

import java.io.IOException;

public abstract class ForwardingStream implements Sink {

    public final Sink delegate;

    public ForwardingStream(Sink delegate) {
        if (delegate == null) throw new IllegalArgumentException("delegate == null");
        this.delegate = delegate;
    }

    /** {@link Sink} to which this instance is delegating. */
    public final Sink getDelegate() {
        return delegate;
    }

    @Override public Timeout timeout() {
        return delegate.timeout();
    }

    @Override public void close() throws IOException {
        delegate.close();
    }

    @Override public String toString() {
        // Wrappers print nested: an instance of class A around a sink whose toString is "B" prints
        // "A(B)".
        return getClass().getSimpleName() + "(" + delegate.toString() + ")";
    }
}
