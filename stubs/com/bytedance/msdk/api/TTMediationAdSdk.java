/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk), an ad service that is not rebuilt. There is no
 * ad server here: initialize() marks the SDK's config as loaded and tells the callbacks that waited for
 * it; every load then answers with a plain placeholder ad.
 */
package com.bytedance.msdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTMediationAdSdk {
    private static boolean configLoaded;
    private static final List<TTSettingConfigCallback> callbacks = new ArrayList<>();

    public static synchronized void initialize(Context context) {
        configLoaded = true;
        final List<TTSettingConfigCallback> waiting = new ArrayList<>(callbacks);
        callbacks.clear();
        new Handler(Looper.getMainLooper()).post(() -> {
            for (TTSettingConfigCallback callback : waiting) {
                callback.configLoad();
            }
        });
    }

    public static synchronized boolean configLoadSuccess() {
        return configLoaded;
    }

    public static synchronized void registerConfigCallback(TTSettingConfigCallback callback) {
        callbacks.add(callback);
    }

    /** Posts a load's answer, as the SDK answers on the main thread after the request. */
    static void answer(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
