/*
 * Callback contract for a long-running action: progress, completion, cancellation, success counts,
 * an Intent to launch, and combined state changes.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Intent;

public interface ActionCallback {

    void onProgress(int progress);

    void onDone();

    void onCancelled();

    void onCount(int successCount, int totalCount);

    void onIntent(Intent intent);

    void onStateChanged(int progress, boolean isRunning, String actionMessage);

    /**
     * Supplies empty onDone and onCancelled only; subclasses still have to implement the other
     * four methods.
     */
    abstract class EmptyActionCallback implements ActionCallback {
        @Override
        public void onDone() {

        }

        @Override
        public void onCancelled() {

        }
    }
}
