/*
 * Callback for the interstitial shown after the loading delay: closing the ad reveals the
 * listener's entrance card, while a failed ad does nothing and leaves the card as it was.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagelist;

import com.drabevik.max.cleaner.booster.support.InterstitialAdManager;

public class InterstitialAdCallback implements InterstitialAdManager.Callback {
    public final DonePageEntranceListener entranceListener;

    public InterstitialAdCallback(DonePageEntranceListener entranceListener) {
        this.entranceListener = entranceListener;
    }

    @Override
    public void onAdFailed() {
    }

    @Override
    public void onAdClosed() {
        DonePageListActivity.getEntranceCard(entranceListener.activity).show();
    }
}
