/*
 * Posted after BatchCallback.onResult wins the running flag; calls ActionCallback.onCancelled when
 * a callback exists.
 */
package com.drabevik.max.cleaner.booster.support;

public class CancelRunnable implements Runnable {
  public final BatchCallback callback;
  public CancelRunnable(BatchCallback callback) {
    this.callback = callback;
  }
  @Override
  public void run() {
    if(callback.batchTask.actionCallback != null) {
      callback.batchTask.actionCallback.onCancelled();
    }
  }
}
