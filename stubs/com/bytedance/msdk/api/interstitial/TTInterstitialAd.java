/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk), an ad service that is not rebuilt: an
 * interstitial that loads as the plain placeholder and shows as its dialog.
 */
package com.bytedance.msdk.api.interstitial;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.PlaceholderAd;

public class TTInterstitialAd {
    private final String ritId;
    private TTInterstitialAdListener listener;
    private Dialog dialog;

    public TTInterstitialAd(Activity activity, String ritId) {
        this.ritId = ritId;
    }

    /**
     * This stub ignores the AdSlot, so its settings change nothing here and every load answers
     * with the same placeholder; the real SDK builds its ad request from the slot.
     */
    public void loadAd(AdSlot adSlot, final TTInterstitialAdLoadCallback callback) {
        PlaceholderAd.load(ritId, callback::onInterstitialLoad, callback::onInterstitialLoadFail);
    }

    public void setTTAdInterstitialListener(TTInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        dialog = PlaceholderAd.showFullScreen(activity, new PlaceholderAd.Events() {
            @Override
            public void onShow() {
                if (listener != null) listener.onInterstitialShow();
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onInterstitialAdClick();
            }

            @Override
            public void onClose() {
                if (listener != null) listener.onInterstitialClosed();
            }
        });
    }

    public void destroy() {
        listener = null;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
