/*
 * Subclasses do their work in onStart and report through the notify methods. start must be called
 * first, because it sets the listener those methods check. cancel only sets a flag: the work keeps
 * running, but later reports are dropped.
 */
package com.drabevik.max.cleaner.booster.support;

/**
 * A background load that reports progress and then either success or failure to its listener. After
 * cancel nothing more is reported.
 */
public abstract class LoadTask {
    public Listener listener;
    public boolean finished;
    /**
     * volatile, so a cancel made on one thread is seen by a thread that is reporting.
     */
    public volatile boolean cancelled;

    public void start(Listener listener) {
        this.listener = listener;
        onStart();
    }

    public abstract void onStart();

    public void cancel() {
        cancelled = true;
    }

    public void notifyProgress(float progress) {
        if (!cancelled && listener != null) {
            listener.onProgress(this, progress);
        }
    }

    public void notifySuccess() {
        // finished is set even after a cancel, so it tells whether the work ended, not whether
        // anyone was told.
        finished = true;
        if (!cancelled && listener != null) {
            listener.onSuccess(this);
        }
    }

    public void notifyFailure(ConnectionError error) {
        finished = true;
        if (!cancelled && listener != null) {
            listener.onFailure(this, error);
        }
    }

    public interface Listener {
        void onProgress(LoadTask task, float progress);

        void onSuccess(LoadTask task);

        void onFailure(LoadTask task, ConnectionError error);
    }
}
