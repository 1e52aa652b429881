package com.drabevik.max.cleaner.booster.support;

/**
 * A task that a TaskDispatcher starts; it tells the dispatcher when it is done.
 */
public abstract class DispatchTask {
    public TaskDispatcher dispatcher;
    public volatile boolean cancelled;
    public Object sharedState;
    public Object tag;

    public abstract void start();

    public void cancel() {
        cancelled = true;
        finish();
    }

    public final void finish() {
        if (dispatcher != null) {
            dispatcher.finishTask(this);
        }
    }

    /**
     * Whether this task can join the queue that other heads, sharing its state.
     */
    public boolean canMergeWith(DispatchTask other) {
        return false;
    }

    public Object getSharedState() {
        return sharedState;
    }

    public void setSharedState(Object sharedState) {
        this.sharedState = sharedState;
    }

    public Object getTag() {
        return tag;
    }
}
