/*
 * Stand-in for the device library's background task (com.ihs.device.common.async.AsyncProcessor),
 * outside code that can't be had: execute() runs doInBackground on a worker thread and reports on the
 * given Handler (the main thread's by default) through the callback h: o0() started, o(progress),
 * oo(result) done, ooo(code, error) failed. cancel() stops the reports; doInBackground sees
 * isRunning() turn false.
 */
package com.ihs.device.common.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class AsyncProcessor<Params, Progress, Result> {
    /** The code ooo() reports when doInBackground throws. */
    public static final int ERROR_EXCEPTION = 2;

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public interface h<Progress, Result> {
        void o0();

        void o(Progress progress);

        void oo(Result result);

        void ooo(int code, Exception e);
    }

    private final Handler handler;
    private final h<Progress, Result> callback;
    private final AtomicBoolean running = new AtomicBoolean();
    private Future<?> future;

    public AsyncProcessor(h<Progress, Result> callback) {
        this(null, callback);
    }

    public AsyncProcessor(Handler handler, h<Progress, Result> callback) {
        this.handler = handler != null ? handler : new Handler(Looper.getMainLooper());
        this.callback = callback;
    }

    public abstract Result doInBackground(Params... params);

    public boolean isRunning() {
        return running.get();
    }

    @SafeVarargs
    public final void execute(final Params... params) {
        if (!running.compareAndSet(false, true)) {
            return;
        }
        handler.post(() -> {
            if (running.get()) {
                callback.o0();
            }
        });
        future = EXECUTOR.submit(() -> {
            try {
                Result result = doInBackground(params);
                if (running.getAndSet(false)) {
                    handler.post(() -> callback.oo(result));
                }
            } catch (Exception e) {
                if (running.getAndSet(false)) {
                    handler.post(() -> callback.ooo(ERROR_EXCEPTION, e));
                }
            }
        });
    }

    public void publishProgress(Progress progress) {
        if (running.get()) {
            handler.post(() -> callback.o(progress));
        }
    }

    public void cancel(boolean mayInterrupt) {
        running.set(false);
        if (future != null) {
            future.cancel(mayInterrupt);
        }
    }
}
