package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;

/**
 * The done page's interstitial: checkAd judges a holder and keeps it, showInterstitial shows the
 * kept one, and tryShow shows it from another screen when it is still ready.
 */
public class InterstitialAdManager {
    public interface Callback {
        void onAdFailed();

        void onAdClosed();
    }

    /** ifAllowedToShow: the ad is ready; allowDelay: it is still loading, so waiting may help. */
    public interface CheckCallback {
        void onChecked(boolean ifAllowedToShow, boolean allowDelay);
    }

    private static final InterstitialAdManager INSTANCE = new InterstitialAdManager();
    private AdHolder checkedAd;

    public static InterstitialAdManager getInstance() {
        return INSTANCE;
    }

    public void checkAd(AdHolder ad, CheckCallback callback) {
        checkedAd = ad;
        boolean ready = ad != null && ad.isEnabled() && ad.isReady();
        callback.onChecked(ready, ad != null && !ready && ad.isLoading());
    }

    public void showInterstitial(Activity activity, final Callback callback) {
        if (checkedAd == null || !checkedAd.isReady()) {
            callback.onAdFailed();
            return;
        }
        checkedAd.show(new InterstitialAdWrapper.InterstitialAdListener() {
            @Override
            public void onAdDisplayed2() {
            }

            @Override
            public void onAdDisplayFailed2(AcbError acbError) {
                callback.onAdFailed();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                callback.onAdClosed();
            }
        });
    }

    /** Shows the kept ad when it is ready; true when it is shown. */
    public boolean tryShow(Activity activity) {
        if (checkedAd == null || !checkedAd.isReady()) {
            return false;
        }
        showInterstitial(activity, new Callback() {
            @Override
            public void onAdFailed() {
            }

            @Override
            public void onAdClosed() {
            }
        });
        return true;
    }

    public void release() {
        checkedAd = null;
    }
}
