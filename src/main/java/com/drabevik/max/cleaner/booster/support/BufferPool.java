/*
 * Recycles 65,536-byte arrays: acquire takes a pooled one under the queue's lock or allocates a
 * new one, and release keeps at most 32, so at most 2 MiB stays pooled.
 */
package com.drabevik.max.cleaner.booster.support;

import android.util.Log;

import java.util.Queue;

public final class BufferPool {

    private static final int MAX_POOL_SIZE = 32;

    public static final BufferPool instance = new BufferPool();

    @SuppressWarnings("WeakerAccess")
    public static BufferPool getInstance() {
        return instance;
    }

    public final Queue<byte[]> pool = QueueFactory.createQueue(0);

    public byte[] acquire() {
        byte[] buffer = null;
        synchronized (pool) {
            buffer = pool.poll();
        }
        // Pooled arrays are not cleared, so a reused buffer may still hold earlier bytes.
        if (buffer == null) {
            buffer = new byte[65536];
            Log.isLoggable("ByteArrayPool", Log.DEBUG);
        }
        return buffer;
    }

    public boolean release(byte[] buffer) {
        // Arrays of any other size are refused, so every pooled buffer is exactly 65,536 bytes; a
        // null buffer throws here.
        if (buffer.length != 65536) {
            return false; // illegal buffers
        }
        synchronized (pool) {
            if (pool.size() < MAX_POOL_SIZE) {
                pool.offer(buffer);
                return true; // buffer has been released
            }
        }
        return false;
    }

}
