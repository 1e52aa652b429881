/*
 * handleResult returns quietly when the check failed or the activity is finishing. Otherwise it
 * activates the placement, takes the first ready interstitial if there is one, and shows it on the
 * activity. release2 is called on each ending the code sees: a failed display, a close, or a
 * RemoteException from setting the listener or showing.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.os.RemoteException;

import java.util.List;

/**
 * The main page's "HomePage" interstitial, shown when the page's status check succeeds and an ad
 * of it is ready.
 */
public class ShowAdHelper {
    public static final String PLACEMENT = "HomePage";

    public static void handleResult(boolean success, Activity activity) {
        if (!success || activity.isFinishing()) {
            return;
        }
        AdUtils.activatePlacement(PLACEMENT);
        List<InterstitialAdWrapper> ads = AdUtils.fetchInterstitialAds(PLACEMENT);
        if (ads.isEmpty()) {
            return;
        }
        final InterstitialAdWrapper ad = ads.get(0);
        try {
            // The listener is set before show2, so a close or a failed display is never missed.
            ad.setInterstitialAdListener2(new InterstitialAdWrapper.InterstitialAdListener() {
                @Override
                public void onAdDisplayed2() {
                }

                @Override
                public void onAdDisplayFailed2(AcbError acbError) {
                    ad.release2();
                }

                @Override
                public void onAdClicked() {
                }

                @Override
                public void onAdClosed() {
                    ad.release2();
                }
            });
            ad.show2(activity);
        } catch (RemoteException e) {
            ad.release2();
        }
    }
}
