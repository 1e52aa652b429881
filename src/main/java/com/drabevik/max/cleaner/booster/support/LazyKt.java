/*
 * Rejects a null initializer, then wraps it in a LazyValue that is returned as a Kotlin Lazy.
 */
package com.drabevik.max.cleaner.booster.support;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public class LazyKt {
    @NotNull
    public static final <T> kotlin.Lazy<T> lazy(@NotNull Function0<? extends T> initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        return new LazyValue<>(initializer, null, 2, null);
    }
}
