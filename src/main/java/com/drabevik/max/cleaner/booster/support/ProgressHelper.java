package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.Looper;

/**
 * The speed test's connectivity check: whether the device has a connected network, found on a
 * worker thread and reported on the main thread. Nothing is reported after release.
 */
public class ProgressHelper {

    public interface ResultListener {
        void onResult(boolean success);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ResultListener listener;

    public void setResultListener(ResultListener listener) {
        this.listener = listener;
    }

    public void start() {
        ThreadPoolManager.execute(() -> {
            boolean connected = NetworkUtils.isNetworkConnected();
            handler.post(() -> {
                if (listener != null) {
                    listener.onResult(connected);
                }
            });
        });
    }

    public void release() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
