/*
 * Posted by BatchCallback.onIntentReceived while the run is active; hands the Intent to
 * ActionCallback.onIntent, doing nothing without a callback.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Intent;

public class IntentRunnable implements Runnable {
  public final BatchCallback callback;
  public final Intent intent;
  public IntentRunnable(BatchCallback callback, Intent intent) {
    this.callback = callback;
    this.intent = intent;
  }

  @Override public void run() {
    if(callback.batchTask.actionCallback != null) {
      callback.batchTask.actionCallback.onIntent(intent);
    }
  }
}
