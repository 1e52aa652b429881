/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk), an ad service that is not rebuilt: a
 * full-screen video that loads as the plain placeholder (no video) and shows as its dialog.
 */
package com.bytedance.msdk.api.fullVideo;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.PlaceholderAd;

public class TTFullVideoAd {
    private final String ritId;
    private Dialog dialog;

    public TTFullVideoAd(Activity activity, String ritId) {
        this.ritId = ritId;
    }

    public void loadFullAd(AdSlot adSlot, final TTFullVideoAdLoadCallback callback) {
        PlaceholderAd.load(ritId, () -> {
            callback.onFullVideoAdLoad();
            callback.onFullVideoCached();
        }, callback::onFullVideoLoadFail);
    }

    public void showFullAd(Activity activity, final TTFullVideoAdListener listener) {
        dialog = PlaceholderAd.showFullScreen(activity, new PlaceholderAd.Events() {
            @Override
            public void onShow() {
                listener.onFullVideoAdShow();
            }

            @Override
            public void onClick() {
                listener.onFullVideoAdClick();
            }

            @Override
            public void onClose() {
                listener.onFullVideoAdClosed();
            }
        });
    }

    public void destroy() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
