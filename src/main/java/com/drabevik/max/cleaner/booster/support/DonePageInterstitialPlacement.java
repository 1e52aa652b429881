package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;

/**
 * The express done page's interstitial: checkValidity judges a holder and keeps it, show shows the
 * kept one; the callback hears of the show and of the dismissal, which a failed show also is.
 */
public class DonePageInterstitialPlacement {
    public interface ValidityCallback {
        void onValidityChecked(boolean isValid, boolean isEnabled);
    }

    public interface ShowCallback {
        void onShown();

        void onDismissed();
    }

    private static final DonePageInterstitialPlacement INSTANCE = new DonePageInterstitialPlacement();
    private AdHolder checkedAd;

    public static DonePageInterstitialPlacement getInstance() {
        return INSTANCE;
    }

    public void checkValidity(AdHolder ad, ValidityCallback callback) {
        checkedAd = ad;
        boolean enabled = ad != null && ad.isEnabled();
        callback.onValidityChecked(enabled && ad.isReady(), enabled);
    }

    public void show(Activity activity, final ShowCallback callback) {
        if (checkedAd == null) {
            callback.onDismissed();
            return;
        }
        checkedAd.show(new InterstitialAdWrapper.InterstitialAdListener() {
            @Override
            public void onAdDisplayed2() {
                callback.onShown();
            }

            @Override
            public void onAdDisplayFailed2(AcbError acbError) {
                callback.onDismissed();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                callback.onDismissed();
            }
        });
    }

    public void release() {
        checkedAd = null;
    }
}
