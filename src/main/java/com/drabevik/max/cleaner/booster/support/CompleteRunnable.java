/*
 * Carries count and total from BatchCallback.onProgress to ActionCallback.onCount on the handler
 * thread; posted only by the call that first clears the flag.
 */
package com.drabevik.max.cleaner.booster.support;

public class CompleteRunnable implements Runnable {
  public final int count;
  public final int total;
  public final BatchCallback callback;
  public CompleteRunnable(BatchCallback callback, int count, int total){
    this.callback = callback;
    this.count = count;
    this.total = total;
  }
  @Override
  public void run() {
    if(callback.batchTask.actionCallback != null) {
      callback.batchTask.actionCallback.onCount(count, total);
    }
  }
}
