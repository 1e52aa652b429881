/*
 * Bounded pool of reusable byte arrays, with every method synchronized on the pool. Each stored
 * buffer sits in two lists: lruList in insertion order and sizeSortedList in ascending length.
 * currentSize tracks their combined length. addBuffer evicts the oldest buffers once the total
 * exceeds maxSize, and takeBuffer hands out the smallest fit.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ByteArrayPool {
    public static final Comparator<byte[]> BYTE_ARRAY_COMPARATOR = new Comparator<byte[]>() {
        @Override
        public int compare(byte[] l, byte[] r) {
            return l.length - r.length;
        }
    };

    public final List<byte[]> lruList;
    public final List<byte[]> sizeSortedList;
    public final int maxSize;
    public int currentSize = 0;

    public ByteArrayPool(int maxSize) {
        this.lruList = new ArrayList<byte[]>();
        this.sizeSortedList = new ArrayList<byte[]>(64);
        this.maxSize = maxSize;
    }

    /**
     * Drops the oldest buffers until the total fits. Example: with maxSize 100, holding a 60-byte
     * buffer and then adding a 50-byte one gives 110, so the 60-byte buffer is evicted.
     */
    public final synchronized void trimToSize() {
        while(this.currentSize > this.maxSize) {
            byte[] item = this.lruList.remove(0);
            this.sizeSortedList.remove(item);
            this.currentSize -= item.length;
        }
    }

    public synchronized void addBuffer(byte[] buffer) {
        // Null and buffers longer than maxSize are ignored.
        if(buffer != null && buffer.length <= this.maxSize) {
            this.lruList.add(buffer);
            int pos = Collections.binarySearch(this.sizeSortedList, buffer, BYTE_ARRAY_COMPARATOR);
            if(pos < 0) {
                // Turns a binarySearch miss into its insertion point, which keeps the list sorted.
                pos = -pos - 1;
            }

            this.sizeSortedList.add(pos, buffer);
            this.currentSize += buffer.length;
            this.trimToSize();
        }
    }

    /**
     * Returns the shortest pooled buffer that is at least len long and removes it from the pool;
     * if none fits, returns a new array.
     */
    public synchronized byte[] takeBuffer(int len) {
        for(int i = 0; i < this.sizeSortedList.size(); ++i) {
            byte[] buf = this.sizeSortedList.get(i);
            if(buf.length >= len) {
                this.currentSize -= buf.length;
                this.sizeSortedList.remove(i);
                this.lruList.remove(buf);
                return buf;
            }
        }

        return new byte[len];
    }
}
