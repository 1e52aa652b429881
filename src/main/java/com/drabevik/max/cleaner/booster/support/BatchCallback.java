/*
 * Listener registered by BatchTask that relays service events to the runner's handler as the
 * Runnable classes, so ActionCallback runs on that handler's thread. Permission changes, intents
 * and onCancelled are posted only while the running flag is set; onResult and onProgress end the
 * run, and only the one that first flips the flag from true to false posts.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Intent;

import com.ihs.permission.BindServiceManager;

public class BatchCallback extends PermissionRequestListener.PermissionRequestListenerStub {

  public final BatchTask batchTask;

  public BatchCallback(BatchTask batchTask) {
    this.batchTask = batchTask;
  }

  /**
   * Both end events pass holder.o() to oOO even when they lost the flag; onResult reaches
   * ActionCallback.onCancelled through CancelRunnable.
   */
  @Override public void onResult(int count, int total) {
    if(RemoteBatchRunner.getRunning(this.batchTask.runner).compareAndSet(true, false)) {
      RemoteBatchRunner.getMainHandler(this.batchTask.runner).post(new CancelRunnable(this));
    }
    BindServiceManager.OOo().oOO(this.batchTask.holder.o());
  }
  @Override public void onPermissionChanged(final int code, final boolean success, final String message) {
    if(RemoteBatchRunner.getRunning(this.batchTask.runner).get()) {
      RemoteBatchRunner.getMainHandler(this.batchTask.runner).post(new ResultRunnable(this, code, success, message));
    }
  }
  @Override public void onIntentReceived(final Intent intent) {
    if(RemoteBatchRunner.getRunning(this.batchTask.runner).get()) {
      RemoteBatchRunner.getMainHandler(this.batchTask.runner).post(new IntentRunnable(this, intent));
    }
  }
  @Override public void onCancelled(final int status) {
    if(RemoteBatchRunner.getRunning(this.batchTask.runner).get()) {
      RemoteBatchRunner.getMainHandler(this.batchTask.runner).post(new StatusRunnable(this, status));
    }
  }
  @Override public void onProgress(final int count, final int total) {
    if(RemoteBatchRunner.getRunning(this.batchTask.runner).compareAndSet(true, false)) {
      RemoteBatchRunner.getMainHandler(this.batchTask.runner).post(new CompleteRunnable(this, count, total));
    }
    BindServiceManager.OOo().oOO(this.batchTask.holder.o());
  }
}
