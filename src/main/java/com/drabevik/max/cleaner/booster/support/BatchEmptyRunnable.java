/*
 * Posted when BatchTask gets a service after the run stopped: reports onCount(0, keys.size()) if
 * an ActionCallback exists, then passes holder.o() to oOO.
 */
package com.drabevik.max.cleaner.booster.support;

import com.ihs.permission.BindServiceManager;

public class BatchEmptyRunnable implements Runnable {
  public final BatchTask batchTask;

  public BatchEmptyRunnable(BatchTask batchTask) {
    this.batchTask = batchTask;
  }

  @Override
  public void run() {
    if (this.batchTask.actionCallback != null) {
      int total = this.batchTask.keys.size();
      this.batchTask.actionCallback.onCount(0, total);
    }
    BindServiceManager.OOo().oOO(this.batchTask.holder.o());
  }
}
