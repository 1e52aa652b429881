package com.drabevik.max.cleaner.booster.support;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads interstitials of an ad placement for an app placement and hands them on wrapped. The
 * listener hears once: onAdsLoaded with the ads, or onAdsFailed when none came. release() drops a
 * load still running and releases the ads not taken.
 */
public class InterstitialAdLoader {
    public interface LoadListener {
        void onAdsLoaded(List<InterstitialAdWrapper> ads);

        void onAdsFailed();
    }

    public final String appPlacement;
    public final String adPlacement;
    private final AcbInterstitialAdLoader loader;
    private final List<InterstitialAdWrapper> loadedAds = new ArrayList<>();

    public InterstitialAdLoader(String appPlacement, String adPlacement, AcbInterstitialAdLoader loader) {
        this.appPlacement = appPlacement;
        this.adPlacement = adPlacement;
        this.loader = loader;
    }

    public void load(int count, final LoadListener listener) {
        loader.load(count, new AcbInterstitialAdLoader.Callback() {
            @Override
            public void onAdsLoaded(List<AcbInterstitialAd> ads) {
                for (AcbInterstitialAd ad : ads) {
                    loadedAds.add(new InterstitialAdWrapper(appPlacement, adPlacement, ad));
                }
            }

            @Override
            public void onAdsFinished(int requested, AcbError error) {
                if (loadedAds.isEmpty()) {
                    listener.onAdsFailed();
                } else {
                    listener.onAdsLoaded(new ArrayList<>(loadedAds));
                    loadedAds.clear();
                }
            }
        });
    }

    public void release() {
        loader.cancel();
        for (InterstitialAdWrapper ad : loadedAds) {
            ad.release2();
        }
        loadedAds.clear();
    }
}
