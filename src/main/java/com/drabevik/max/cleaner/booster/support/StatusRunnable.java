/*
 * Posted by BatchCallback.onCancelled; status 0 calls onDone first, then onProgress(status) runs
 * for every status, so 0 yields both in that order.
 */
package com.drabevik.max.cleaner.booster.support;

public class StatusRunnable implements Runnable {
  public final int status;
  public final BatchCallback callback;
  public StatusRunnable(BatchCallback callback, int status) {
    this.callback = callback;
    this.status = status;
  }
  @Override public void run() {
    if(callback.batchTask.actionCallback != null) {
      if(status == 0) {
        callback.batchTask.actionCallback.onDone();
      }
      callback.batchTask.actionCallback.onProgress(status);
    }
  }
}
