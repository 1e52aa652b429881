package com.drabevik.max.cleaner.booster.support;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

/**
 * A destination of bytes that can be flushed and closed, with the timeout its writes keep to.
 */
public interface Sink extends Closeable, Flushable {
    Timeout timeout();

    @Override
    void flush() throws IOException;

    @Override
    void close() throws IOException;
}
