/*
 * Lazily computed value implementing kotlin.Lazy. The initializer runs at most once, on the first
 * getValue, and its result is cached in a volatile field. The sentinel UninitializedValue.INSTANCE
 * marks the not-yet-computed state, so a null result is cached like any other value. Locking uses
 * the supplied lock, or this instance when none is given.
 */
package com.drabevik.max.cleaner.booster.support;

import java.io.Serializable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class LazyValue<T> implements kotlin.Lazy<T>, Serializable {
    public LazyValue(@NotNull Function0<? extends T> initializer, @Nullable Object lock) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.cachedValue = UninitializedValue.INSTANCE;
        this.lock = lock == null ? this : lock;
    }

    /**
     * Bridge for Kotlin default arguments: when bit 2 of mask is set the lock was omitted, so it
     * becomes null and the lock falls back to this instance.
     */
    public LazyValue(Function0 initializer, Object lock, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    @Override
    public T getValue() {
        Object cached = this.cachedValue;

        // The fast path reads the volatile field without locking. The value is checked again under
        // the lock, so callers racing on the first access run the initializer only once.
        if (cached != UninitializedValue.INSTANCE) {
            return (T) cached;
        } else {
            synchronized (this.lock) {
                Object value = this.cachedValue;

                if (value == UninitializedValue.INSTANCE) {
                    Function0 initializerFunction = this.initializer;
                    Intrinsics.checkNotNull(initializerFunction);
                    value = initializerFunction.invoke();
                    this.cachedValue = value;
                    // The initializer is released after its single use so that anything it
                    // captured can be collected. The sentinel check means it is never needed
                    // again.
                    this.initializer = null;
                }
                return (T) value;
            }
        }
    }

    public boolean isInitialized() {
        return this.cachedValue != UninitializedValue.INSTANCE;
    }

    @Override
    @NotNull
    public String toString() {
        // Checks isInitialized first, so toString never triggers the computation.
        return isInitialized() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

    public volatile Object cachedValue;
    public Function0<? extends T> initializer;
    public final Object lock;
}
