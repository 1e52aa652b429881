package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.os.RemoteException;

import java.util.List;

/**
 * The exit splash: an "ExitSplash" interstitial shown as the main page quits, when one is ready.
 */
public class ExitSplashManager {
    public static final String PLACEMENT = "ExitSplash";
    private static final ExitSplashManager INSTANCE = new ExitSplashManager();

    public static ExitSplashManager getInstance() {
        return INSTANCE;
    }

    /** Shows the exit interstitial; true when it is shown, so the page may finish at once. */
    public boolean tryShow(Activity activity) {
        AdUtils.activatePlacement(PLACEMENT);
        List<InterstitialAdWrapper> ads = AdUtils.fetchInterstitialAds(PLACEMENT);
        if (ads.isEmpty()) {
            return false;
        }
        try {
            ads.get(0).show2(activity);
            return true;
        } catch (RemoteException e) {
            ads.get(0).release2();
            return false;
        }
    }
}
