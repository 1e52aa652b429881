/*
 * The callback a CleanWorker receives when its clean ends.
 */
package com.drabevik.max.cleaner.booster.support;

public interface CleanCallback {
    void onCleanFinished(CleanWorker worker);
}
