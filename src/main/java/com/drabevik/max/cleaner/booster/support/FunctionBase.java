package com.drabevik.max.cleaner.booster.support;

/**
 * Base of the app's function objects; it knows how many arguments its function takes.
 */
public abstract class FunctionBase {
    public final int arity;

    public FunctionBase(int arity) {
        this.arity = arity;
    }
}
