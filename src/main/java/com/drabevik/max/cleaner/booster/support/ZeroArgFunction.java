package com.drabevik.max.cleaner.booster.support;

import kotlin.jvm.functions.Function0;

/** A function of no arguments: Kotlin's Function0. */
public interface ZeroArgFunction<R> extends Function0<R> {
}
