package com.bridazo.test.interstitialproxy;

import android.app.Activity;

import com.drabevik.max.cleaner.booster.support.AcbError;
import com.drabevik.max.cleaner.booster.support.AcbInterstitialAd;
import com.drabevik.max.cleaner.booster.support.AcbInterstitialAdLoader;
import com.drabevik.max.cleaner.booster.support.AdErrors;
import com.drabevik.max.cleaner.booster.support.FeatureSwitchManager;
import com.drabevik.max.cleaner.booster.support.InterstitialAdProxy;

import net.vallara.AcbAds;

import java.util.List;

/**
 * The interstitial service of the proxy placements. It runs in this process: it loads and holds
 * their ads as FeatureSwitchManager does, and shows a fetched ad on the top activity when its
 * holder asks for the pending show.
 */
public class AcbInterstitialProxyProvider {

    public static AcbInterstitialAdLoader createLoader(String adPlacement) {
        return FeatureSwitchManager.getInstance().createLoader(adPlacement);
    }

    public static void preload(int count, String adPlacement) {
        FeatureSwitchManager.getInstance().preload(count, adPlacement);
    }

    public static float getHighestCpm(String adPlacement) {
        return FeatureSwitchManager.getInstance().getHighestCpm(adPlacement);
    }

    /** One loaded ad of the placement, or null when none is ready. */
    public static InterstitialAdProxy fetchAd(String adPlacement) {
        List<AcbInterstitialAd> ads = FeatureSwitchManager.getInstance().fetch(adPlacement, 1);
        return ads.isEmpty() ? null : new LocalProxy(ads.get(0));
    }

    private static class LocalProxy implements InterstitialAdProxy {
        private final AcbInterstitialAd ad;

        LocalProxy(AcbInterstitialAd ad) {
            this.ad = ad;
        }

        @Override
        public void release() {
            ad.release();
        }

        @Override
        public boolean isExpired() {
            return ad.isExpired();
        }

        @Override
        public String getVendor() {
            return ad.getVendor().getName();
        }

        @Override
        public void setAdEventListener(AcbInterstitialAd.AdEventListener listener) {
            ad.setAdEventListener(listener);
        }

        @Override
        public void notifyPendingShow() {
            Activity activity = AcbAds.getInstance().getTopActivity();
            if (activity == null) {
                AcbError error = AdErrors.fromCode(AdErrors.NO_ACTIVITY);
                ad.notifyDisplayFailed(error);
                return;
            }
            ad.show(activity, "");
        }
    }
}
