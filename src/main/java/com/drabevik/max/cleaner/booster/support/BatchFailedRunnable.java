/*
 * Posted when addPermissionListener throws RemoteException and BatchTask wins the flag; reports
 * onCount(0, keys.size()) if an ActionCallback exists.
 */
package com.drabevik.max.cleaner.booster.support;

public class BatchFailedRunnable implements Runnable {
  public final BatchTask batchTask;

  public BatchFailedRunnable(BatchTask batchTask) {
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
