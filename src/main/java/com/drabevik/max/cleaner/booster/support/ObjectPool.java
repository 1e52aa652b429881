/*
 * Keeps a global, lock-guarded singly linked free list of BufferSegment objects, so buffers can be
 * reused instead of allocated. obtain pops the head or creates a new segment. recycle pushes a
 * detached, unshared segment back while poolSize stays within the cap.
 */
package com.drabevik.max.cleaner.booster.support;

// Pool of 8192-byte segments, holding at most 65536 bytes.
public final class ObjectPool
{

    public static BufferSegment pool;
    public static long poolSize;

    /**
     * The lock guards pool and poolSize. When the list is empty, a new segment is built outside
     * the lock.
     */
    public static BufferSegment obtain() {
        synchronized (ObjectPool.class) {
            if (pool != null) {
                final BufferSegment pool = ObjectPool.pool;
                ObjectPool.pool = pool.next;
                pool.next = null;
                ObjectPool.poolSize -= 8192L;
                return pool;
            }
        }
        return new BufferSegment();
    }

    public static void recycle(final BufferSegment bufferSegment) {
        // A segment still linked into a chain must be unlinked before it can be recycled.
        if (bufferSegment.next != null || bufferSegment.prev != null) {
            throw new IllegalArgumentException();
        }
        // Shared segments are dropped rather than pooled.
        if (bufferSegment.shared) {
            return;
        }
        synchronized (ObjectPool.class) {
            // The cap is eight segments: with 57344 bytes held one more fits, and at 65536 the
            // segment is dropped.
            if (ObjectPool.poolSize + 8192L > 65536L) {
                return;
            }
            ObjectPool.poolSize += 8192L;
            bufferSegment.next = ObjectPool.pool;
            // Resets the read and write positions, so obtain returns an empty segment.
            bufferSegment.pos = 0;
            bufferSegment.limit = 0;
            ObjectPool.pool = bufferSegment;
        }
    }
}
