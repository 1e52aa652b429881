/*
 * Receives the result of a validity check as a single boolean.
 */
package com.drabevik.max.cleaner.booster.support;

public interface ValidityCallback {
    void onResult(boolean valid);
}
