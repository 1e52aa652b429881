/*
 * Caches the first non-null result of create using double-checked locking. Arguments to later get
 * calls are ignored, and a null result is retried on the next call.
 */
package com.drabevik.max.cleaner.booster.support;

public abstract class LazyValue2<T> {
    public volatile T value;

    public abstract T create(Object... args);

    public final T get(Object... args) {
        if (value == null) {
            synchronized (this) {
                if (value == null) {
                    value = create(args);
                }
            }
        }
        return value;
    }
}
