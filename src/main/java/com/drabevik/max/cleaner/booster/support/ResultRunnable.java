/*
 * Posted by BatchCallback.onPermissionChanged while the run is active; passes code, success and
 * the message, kept in the field name, to ActionCallback.onStateChanged when a callback exists.
 */
package com.drabevik.max.cleaner.booster.support;

public class ResultRunnable implements Runnable {
  public final int code;
  public final boolean success;
  public final String name;
  public final BatchCallback callback;
  public ResultRunnable(BatchCallback callback, int code, boolean success, String name){
    this.callback = callback;
    this.code = code;
    this.success = success;
    this.name = name;
  }
  @Override public void run() {
    if(callback.batchTask.actionCallback != null) {
      callback.batchTask.actionCallback.onStateChanged(code, success, name);
    }
  }
}
