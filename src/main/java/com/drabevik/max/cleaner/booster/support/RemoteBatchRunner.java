/*
 * Runs permission requests through an IPermissionService obtained from BindServiceManager, one at
 * a time. The running flag is set by compareAndSet at the start, and a call made while it is set
 * reports onCount(0, n) at once. runBatch hands the work to BatchTask, BatchCallback and the
 * Runnable classes, while runSingle does the same inline for one permission, using
 * requestPermissions instead of addPermissionListener. ActionCallback is reached only through
 * mainHandler; checkFlag ignores the flag.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Intent;
import android.os.Handler;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import com.ihs.permission.BindServiceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RemoteBatchRunner {

  /**
   * Eager singleton that getInstance returns; the helper classes reach its state through the
   * static accessors below.
   */
  public static final RemoteBatchRunner INSTANCE = new RemoteBatchRunner();

  public static RemoteBatchRunner getInstance() {
    return INSTANCE;
  }

  /**
   * Set from the start of a run until the first end event clears it; events arriving later are
   * dropped rather than forwarded.
   */
  public final AtomicBoolean running = new AtomicBoolean();
  /**
   * Reassigned by every runBatch and runSingle call, including a rejected one.
   */
  public Handler mainHandler;

  public static AtomicBoolean getRunning(RemoteBatchRunner runner) {
    return runner.running;
  }

  public static Handler getMainHandler(RemoteBatchRunner runner) {
    return runner.mainHandler;
  }

  /**
   * permissions must not be null, since the busy path reads its size: a busy runner given three
   * permissions reports onCount(0, 3) and starts nothing.
   */
  public void runBatch(List<String> permissions, ActionCallback actionCallback) {
    mainHandler = AccessibilityUtils.ensureHandler(null);
    if (!running.compareAndSet(false, true)) {
      mainHandler.post(new Runnable() {
        @Override public void run() {
          int total = permissions.size();
          actionCallback.onCount(0, total);
        }
      });
      return;
    }
    final BindServiceManager.d holder = new BindServiceManager.d();
    BindServiceManager manager = BindServiceManager.OOo();
    BindServiceManager.c serviceCallback = new BatchTask(
        this,
        actionCallback,
        permissions,
        holder
    );
    holder.o0(serviceCallback);
    manager.O0o(serviceCallback);
  }

  /**
   * Same flow as runBatch for one permission, with totals fixed at 1. An onCancelled status of 0
   * calls onDone and then onProgress(0); onProgress from the service becomes onCount, and onResult
   * becomes onCancelled.
   */
  public void runSingle(final String permission, final ActionCallback callback) {
    mainHandler = AccessibilityUtils.ensureHandler(null);
    if (!running.compareAndSet(false, true)) {
      mainHandler.post(new Runnable() {
        @Override public void run() {
          callback.onCount(0, 1);
        }
      });
      return;
    }
    final List<String> permissions = new ArrayList<>();
    permissions.add(permission);
    final BindServiceManager.d holder = new BindServiceManager.d();
    BindServiceManager manager = BindServiceManager.OOo();
    BindServiceManager.c serviceCallback = new BindServiceManager.c() {
      @Override
      public void o0(final IPermissionService service) {
        // The run ended before the service arrived: report (0, 1) and pass holder.o() to oOO from
        // the handler thread.
        if(!running.get()) {
          mainHandler.post(new Runnable() {
            @Override public void run() {
              if(callback != null) {
                callback.onCount(0, 1);
              }
              BindServiceManager.OOo().oOO(holder.o());
            }
          });
          return;
        }
        try {
          PermissionRequestListener.PermissionRequestListenerStub listener = new PermissionRequestListener.PermissionRequestListenerStub() {
            @Override public void onCancelled(final int status) {
              if(running.get()) {
                mainHandler.post(new Runnable() {
                  @Override public void run() {
                    if(callback != null) {
                      if(status == 0) {
                        callback.onDone();
                      }
                      callback.onProgress(status);
                    }
                  }
                });
              }
            }
            @Override public void onIntentReceived(final Intent intent) {
              if(running.get()) {
                mainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                    if(callback != null) {
                      callback.onIntent(intent);
                    }
                  }
                });
              }
            }
            @Override public void onPermissionChanged(final int code, final boolean success, final String message) {
              if(running.get()) {
                mainHandler.post(new Runnable() {
                  @Override public void run() {
                    if(callback != null) {
                      callback.onStateChanged(code, success, message);
                    }
                  }
                });
              }
            }
            @Override public void onProgress(final int count, final int total) {
              // compareAndSet lets only the first of onProgress, onResult, a RemoteException or
              // o() post a final callback; holder.o() goes to oOO either way.
              if(running.compareAndSet(true, false)) {
                mainHandler.post(new Runnable() {
                  @Override public void run() {
                    if(callback != null) {
                      callback.onCount(count, total);
                    }
                  }
                });
              }
              BindServiceManager.OOo().oOO(holder.o());
            }
            @Override public void onResult(int count, int total) {
              if(running.compareAndSet(true, false)) {
                mainHandler.post(new Runnable() {
                  @Override
                  public void run() {
                    if(callback != null) {
                      callback.onCancelled();
                    }
                  }
                });
              }
              BindServiceManager.OOo().oOO(holder.o());
            }
          };
          // The list is built fresh, so the service receives exactly one entry.
          service.requestPermissions(permissions, listener);
        } catch (RemoteException e) {
          if(running.compareAndSet(true, false)) {
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                if(callback != null) {
                  callback.onCount(0, 1);
                }
              }
            });
          }
          BindServiceManager.OOo().oOO(holder.o());
        }
      }
      // Ends the run with onCount(0, 1) only if this call wins the flag.
      @Override public void o() {
        if(running.compareAndSet(true, false)) {
          mainHandler.post(new Runnable() {
            @Override public void run() {
              if(callback != null) {
                callback.onCount(0, 1);
              }
            }
          });
        }
        BindServiceManager.OOo().oOO(holder.o());
      }
    };
    holder.o0(serviceCallback);
    manager.O0o(serviceCallback);
  }

  /**
   * Asks the service whether flag is granted without touching running, so it can overlap a run.
   * result starts false, so a RemoteException ends in onFailure. The callback runs on the thread
   * that delivers the service, not through mainHandler, and only after this object is passed to
   * oOO.
   */
  public void checkFlag(final int flag, @Nullable final ResultCallback callback) {
    BindServiceManager manager = BindServiceManager.OOo();
    manager.O0o(
        new BindServiceManager.c() {
          @Override
          public void o0(IPermissionService service) {
            boolean result = false;
            try {
              result = service.hasPermission(flag);
            } catch (RemoteException e) {
              e.printStackTrace();
            }
            BindServiceManager.OOo().oOO(this);
            if (callback != null) {
              if (result) {
                callback.onSuccess();
              } else {
                callback.onFailure();
              }
            }
          }
          @Override
          public void o() {
            if (callback != null) {
              callback.onFailure();
            }
            BindServiceManager.OOo().oOO(this);
          }
        }
    );
  }

  /**
   * onSuccess follows a true hasPermission answer; onFailure covers false, a RemoteException and
   * o().
   */
  public interface ResultCallback {
    void onSuccess();
    void onFailure();
  }

}
