package com.drabevik.max.cleaner.booster.support;

/**
 * Base checked exception of the project's helpers.
 */
public class BaseException extends Exception {

    public BaseException(Throwable cause) {
        super(cause);
    }
}
