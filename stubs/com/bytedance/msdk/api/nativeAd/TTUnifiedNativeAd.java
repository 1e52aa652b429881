/*
 * Stand-in for the mediation ad SDK (com.bytedance.msdk), an ad service that is not rebuilt: a native
 * load answers with as many placeholder ads as the slot asks for.
 */
package com.bytedance.msdk.api.nativeAd;

import android.content.Context;

import com.bytedance.msdk.api.AdSlot;
import com.bytedance.msdk.api.PlaceholderAd;

import java.util.ArrayList;
import java.util.List;

public class TTUnifiedNativeAd {
    private final Context context;
    private final String ritId;

    public TTUnifiedNativeAd(Context context, String ritId) {
        this.context = context;
        this.ritId = ritId;
    }

    public void loadAd(final AdSlot adSlot, final TTNativeAdLoadCallback callback) {
        PlaceholderAd.load(ritId, () -> {
            List<TTNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < adSlot.adCount; i++) {
                ads.add(new TTNativeAd(context, ritId));
            }
            callback.onAdLoaded(ads);
        }, callback::onAdLoadedFial);
    }
}
