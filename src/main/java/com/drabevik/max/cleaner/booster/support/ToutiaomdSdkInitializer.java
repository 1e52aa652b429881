package com.drabevik.max.cleaner.booster.support;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.msdk.api.TTMediationAdSdk;

/**
 * Starts the Toutiao mediation SDK once, on the adapters' handler (at once when called there), and
 * runs the finish callback after it.
 */
public class ToutiaomdSdkInitializer {
    private static volatile boolean initialized;

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initialize(final Application application, final Runnable finishRunnable, Handler handler) {
        Runnable start = new Runnable() {
            @Override
            public void run() {
                if (!initialized) {
                    TTMediationAdSdk.initialize(application);
                    initialized = true;
                }
                if (finishRunnable != null) {
                    finishRunnable.run();
                }
            }
        };
        if (handler.getLooper() == Looper.myLooper()) {
            start.run();
        } else {
            handler.post(start);
        }
    }
}
