package com.drabevik.max.cleaner.booster.support;

import com.bumptech.glide.util.Util;

import java.util.Queue;

/**
 * Makes the queues the pools keep their idle items in.
 */
public final class QueueFactory {

    public static <T> Queue<T> createQueue(int size) {
        return Util.createQueue(size);
    }
}
