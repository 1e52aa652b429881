/*
 * Callback for the interstitial that handleAdResult shows without delay: when the ad closes the
 * listener's entrance card is shown, and a failed ad leaves the card as it was.
 */
package com.bridazo.test.module.donepage.donepageresult.donepagelist;

import com.drabevik.max.cleaner.booster.support.InterstitialAdManager;

public class InterstitialAdFallbackCallback implements InterstitialAdManager.Callback {
    public final DonePageEntranceListener entranceListener;

    public InterstitialAdFallbackCallback(DonePageEntranceListener entranceListener) {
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
