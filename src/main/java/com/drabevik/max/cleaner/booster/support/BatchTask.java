/*
 * Callback that runBatch hands to BindServiceManager, holding the runner, the caller's
 * ActionCallback, the permission keys and the holder. When a service arrives in o0 it registers a
 * BatchCallback for the keys unless the run already stopped; each failure path clears the running
 * flag with compareAndSet so only one final callback is posted.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.RemoteException;

import com.ihs.permission.BindServiceManager;

import java.util.List;

public class BatchTask implements BindServiceManager.c {
  public final RemoteBatchRunner runner;
  public final ActionCallback actionCallback;
  public final List keys;
  public final BindServiceManager.d holder;
  public BatchTask(RemoteBatchRunner runner, ActionCallback actionCallback,
      List keys,
      BindServiceManager.d holder) {
    super();
    this.runner = runner;
    this.actionCallback = actionCallback;
    this.keys = keys;
    this.holder = holder;
  }

  /**
   * Posts BatchErrorRunnable only if this call clears the flag, but passes holder.o() to oOO in
   * every case.
   */
  @Override
  public void o() {
    if (RemoteBatchRunner.getRunning(runner).compareAndSet(true, false)) {
      RemoteBatchRunner.getMainHandler(runner).post(new BatchErrorRunnable(this));
    }
    BindServiceManager.OOo().oOO(this.holder.o());
  }

  @Override
  public void o0(final IPermissionService service) {
    // The flag was cleared before the service arrived, so BatchEmptyRunnable reports and releases
    // instead of registering.
    if(!RemoteBatchRunner.getRunning(runner).get()) {
      RemoteBatchRunner.getMainHandler(runner).post(new BatchEmptyRunnable(this));
      return;
    }
    try {
      PermissionRequestListener.PermissionRequestListenerStub listener = new BatchCallback(this);
      service.addPermissionListener(
          keys,
          listener
      );
    } catch (RemoteException e) {
      if(RemoteBatchRunner.getRunning(runner).compareAndSet(true, false)) {
        RemoteBatchRunner.getMainHandler(runner).post(new BatchFailedRunnable(this));
      }
      BindServiceManager.OOo().oOO(this.holder.o());
    }
  }
}
