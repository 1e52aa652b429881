package com.drabevik.max.cleaner.booster.support;

/**
 * A function of no arguments.
 */
public interface Function0<R> {
    R invoke();
}
