/*
 * Declares a sink that keeps a SinkBuffer and is also a writable NIO channel. Each write method
 * returns the sink, so writes can be chained before emit or flush.
 */
package com.drabevik.max.cleaner.booster.support;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;

public interface BufferedSink extends Sink, WritableByteChannel {
    SinkBuffer buffer();

    @Override
    void flush() throws IOException;

    BufferedSink write(byte[] source);

    BufferedSink write(byte[] source, int offset, int byteCount);

    BufferedSink emit();

    BufferedSink O0o(int value);

    BufferedSink Ooo(int value);

    BufferedSink oOo(int value);

    BufferedSink writeLong(long value);

    BufferedSink writeUtf8(String string);
}
