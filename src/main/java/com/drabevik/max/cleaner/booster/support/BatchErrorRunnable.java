/*
 * Posted by BatchTask.o after it clears the running flag; reports onCount(0, keys.size()) when an
 * ActionCallback exists.
 */
package com.drabevik.max.cleaner.booster.support;

public class BatchErrorRunnable implements Runnable {
  public final BatchTask batchTask;

  public BatchErrorRunnable(BatchTask batchTask) {
    this.batchTask = batchTask;
  }

  @Override
  public void run() {
    if (this.batchTask.actionCallback != null) {
      int total = this.batchTask.keys.size();
      this.batchTask.actionCallback.onCount(0, total);
    }
  }
}
