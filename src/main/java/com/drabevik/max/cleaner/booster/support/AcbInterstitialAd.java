/*
 * Holds one loaded interstitial with its vendor settings, load time and release state; subclasses
 * supply onShow and onRelease and call the notify methods as the vendor reports events. Before
 * handing over to onShow, show checks expiry, and each notify method passes its event to the
 * listener set last, dropping it when there is none.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.os.SystemClock;

/**
 * A loaded interstitial of one vendor. It expires after its vendor's expiry time and once
 * released; showing an expired ad reports a display failure instead.
 */
public abstract class AcbInterstitialAd {
    public interface AdEventListener {
        void onAdDisplayed();

        void onAdDisplayFailed(AcbError acbError);

        void onAdClicked();

        void onAdClosed();
    }

    /** How the ad's screen comes in. */
    public static class ShowOptions {
        private final int enterAnim;

        public ShowOptions(int enterAnim) {
            this.enterAnim = enterAnim;
        }

        public int getEnterAnim() {
            return enterAnim;
        }
    }

    public final VendorConfig vendorConfig;
    /**
     * Taken from elapsedRealtime at construction, so the ad's age ignores wall-clock changes.
     */
    private final long loadTime = SystemClock.elapsedRealtime();
    private boolean released;
    private AdEventListener listener;

    public AcbInterstitialAd(VendorConfig vendorConfig) {
        this.vendorConfig = vendorConfig;
    }

    public AdVendor getVendor() {
        return vendorConfig.getVendor();
    }

    public float getCpmInfo() {
        return vendorConfig.getEcpm();
    }

    public boolean isExpired() {
        // Expired from the moment the age equals the vendor's expiry: with 3,600,000 ms, an ad
        // loaded at 10,000 ms of uptime is expired at 3,610,000.
        return released || SystemClock.elapsedRealtime() - loadTime >= vendorConfig.getExpireMillis();
    }

    public void setAdEventListener(AdEventListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity, String scene) {
        show(activity, null, scene);
    }

    public void show(Activity activity, ShowOptions options, String scene) {
        if (isExpired()) {
            // The failure goes to the listener, so onShow never runs for an expired or released
            // ad.
            notifyDisplayFailed(AdErrors.fromCode(AdErrors.AD_EXPIRED));
            return;
        }
        onShow(activity);
        if (options != null) {
            // Only the enter animation is overridden, with 0 for the exit, after onShow has
            // started the ad's screen.
            activity.overridePendingTransition(options.getEnterAnim(), 0);
        }
    }

    public void release() {
        // The flag makes release idempotent, so onRelease runs at most once however often release
        // is called.
        if (!released) {
            released = true;
            onRelease();
        }
    }

    public abstract void onShow(Activity activity);

    public abstract void onRelease();

    public void notifyDisplayed() {
        if (listener != null) listener.onAdDisplayed();
    }

    public void notifyDisplayFailed(AcbError error) {
        if (listener != null) listener.onAdDisplayFailed(error);
    }

    public void notifyClicked() {
        if (listener != null) listener.onAdClicked();
    }

    public void notifyClosed() {
        if (listener != null) listener.onAdClosed();
    }
}
