/*
 * Runnable posted to the main looper that resumes a chooser's candidate chain with the state
 * stored in a ContentCreatorCallback.
 */
package com.drabevik.max.cleaner.booster.support;

public class ContinueRunnable implements Runnable {
    public final ContentCreatorCallback callback;

    public ContinueRunnable(ContentCreatorCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ContentCreatorCallback callback = this.callback;
        AsyncContentChooser.continueChoosing(callback.chooser, callback.placement, callback.iterator, callback.probabilities);
    }
}
