/*
 * Receives the result of an asynchronous validity check, where true means valid.
 */
package com.drabevik.max.cleaner.booster.support;

public interface AsyncValidityCallback {
    void onResult(boolean valid);
}
