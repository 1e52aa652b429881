/*
 * Wraps one loaded Toutiao mediation ad, either an interstitial or a full-screen video, and passes
 * its show, click and close events to AcbInterstitialAd's notifyDisplayed, notifyClicked and
 * notifyClosed. Each constructor sets one of the two ad fields and leaves the other null, and
 * onShow and onRelease choose the ad type by testing the interstitial field.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;

import com.bytedance.msdk.api.fullVideo.TTFullVideoAd;
import com.bytedance.msdk.api.fullVideo.TTFullVideoAdListener;
import com.bytedance.msdk.api.interstitial.TTInterstitialAd;
import com.bytedance.msdk.api.interstitial.TTInterstitialAdListener;

/**
 * A Toutiao mediation interstitial or full-screen video, whichever the adapter loaded.
 */
public class ToutiaomdInterstitialAd extends AcbInterstitialAd {
    /**
     * Set only by the interstitial constructor; when it is null, the full-video field is the one
     * in use.
     */
    private TTInterstitialAd interstitialAd;
    private TTFullVideoAd fullVideoAd;

    public ToutiaomdInterstitialAd(VendorConfig vendorConfig, TTInterstitialAd interstitialAd) {
        super(vendorConfig);
        this.interstitialAd = interstitialAd;
    }

    public ToutiaomdInterstitialAd(VendorConfig vendorConfig, TTFullVideoAd fullVideoAd) {
        super(vendorConfig);
        this.fullVideoAd = fullVideoAd;
    }

    @Override
    public void onShow(Activity activity) {
        if (interstitialAd != null) {
            // The listener is attached before showAd so that the show event reaches
            // notifyDisplayed.
            interstitialAd.setTTAdInterstitialListener(new TTInterstitialAdListener() {
                @Override
                public void onInterstitialShow() {
                    notifyDisplayed();
                }

                @Override
                public void onInterstitialAdClick() {
                    notifyClicked();
                }

                @Override
                public void onInterstitialClosed() {
                    notifyClosed();
                }
            });
            interstitialAd.showAd(activity);
        } else {
            // The full-screen video takes its listener as part of the show call rather than
            // beforehand.
            fullVideoAd.showFullAd(activity, new TTFullVideoAdListener() {
                @Override
                public void onFullVideoAdShow() {
                    notifyDisplayed();
                }

                @Override
                public void onFullVideoAdClick() {
                    notifyClicked();
                }

                @Override
                public void onFullVideoAdClosed() {
                    notifyClosed();
                }
            });
        }
    }

    @Override
    public void onRelease() {
        // Destroys whichever of the two ads this instance was built with.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        } else {
            fullVideoAd.destroy();
        }
    }
}
