/*
 * Callback that delivers a result string together with an error result.
 */
package com.drabevik.max.cleaner.booster.support;

public interface ResultCallback2 {
    void onResult(String result, ErrorResult error);
}
