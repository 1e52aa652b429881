package com.drabevik.max.cleaner.booster.support;

/**
 * The bytes a buffered sink holds before they are emitted: a circular list of segments from
 * ObjectPool, and their total size.
 */
public final class SinkBuffer {
    public BufferSegment head;
    public long size;
}
