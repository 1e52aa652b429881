/*
 * Lets any Throwable travel as a BaseException by handing it to the superclass constructor.
 */
package com.drabevik.max.cleaner.booster.support;

public class WrappedException extends BaseException {

    public WrappedException(Throwable throwable) {
        super(throwable);
    }
}
