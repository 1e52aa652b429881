/*
 * Single-method callback invoked when a task completes.
 */
package com.drabevik.max.cleaner.booster.support;

public interface TaskCallback {
    void onComplete();
}
