/*
 * Holds one interstitial for a done page through its life. load asks the placement's loader for a
 * single ad, isReady gates showing, and show wraps the caller's listener so that the viewed event
 * is logged and the ad and loader are released when the ad closes or fails to display. The loaded
 * and shown flags are never cleared once set; only loading drops back when a load ends.
 */
package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;
import android.os.RemoteException;

import java.util.List;

/**
 * A done page's interstitial of one app placement, loaded for the page and shown over it. It is
 * loaded once an ad came, ready while that ad is unexpired and not yet shown.
 */
public class AdHolder {
    public final Activity activity;
    public final String entrance;
    public final String contentName;
    public final String origin;
    public final String appPlacement;
    /**
     * Null before load and after release; it is kept so that release can free it.
     */
    private InterstitialAdLoader loader;
    private InterstitialAdWrapper ad;
    private boolean loading;
    private boolean loaded;
    private boolean shown;

    public AdHolder(Activity activity, String entrance, String contentName, String origin, String appPlacement) {
        this.activity = activity;
        this.entrance = entrance;
        this.contentName = contentName;
        this.origin = origin;
        this.appPlacement = appPlacement;
    }

    /**
     * A second call while a load runs, or after an ad came, does nothing. loaded stays set even
     * after release, so a released holder does not load again, while a failed load leaves loaded
     * false and may be retried.
     */
    public void load() {
        if (loading || loaded) {
            return;
        }
        loading = true;
        loader = AdUtils.createLoader(appPlacement);
        loader.load(1, new InterstitialAdLoader.LoadListener() {
            @Override
            public void onAdsLoaded(List<InterstitialAdWrapper> ads) {
                loading = false;
                loaded = true;
                // Only the first ad is kept, since one was requested.
                ad = ads.get(0);
            }

            @Override
            public void onAdsFailed() {
                loading = false;
            }
        });
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * shown is set as soon as show starts, so a second show call is refused even if the first
     * display never happened.
     */
    public boolean isReady() {
        return ad != null && !shown && !ad.isExpired();
    }

    public boolean isEnabled() {
        return FeatureSwitchManager.getInstance().isEnabled(AdUtils.getAdPlacement(appPlacement));
    }

    /** Shows the ad; onClosed runs when it closes, fails to show, or is not ready. */
    public void show(final Runnable onClosed) {
        show(new InterstitialAdWrapper.InterstitialAdListener() {
            @Override
            public void onAdDisplayed2() {
            }

            @Override
            public void onAdDisplayFailed2(AcbError acbError) {
                onClosed.run();
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdClosed() {
                onClosed.run();
            }
        });
    }

    public void show(final InterstitialAdWrapper.InterstitialAdListener listener) {
        // When the ad is not ready, this is reported through the failure callback with AD_EXPIRED,
        // so the caller's close handler still runs.
        if (!isReady()) {
            listener.onAdDisplayFailed2(AdErrors.fromCode(AdErrors.AD_EXPIRED));
            return;
        }
        // Set before showing, so a repeated call is stopped at isReady. The placement's chance is
        // recorded only when a ready ad is about to be shown.
        shown = true;
        AdUtils.activatePlacement(appPlacement);
        try {
            ad.setInterstitialAdListener2(new InterstitialAdWrapper.InterstitialAdListener() {
                @Override
                public void onAdDisplayed2() {
                    AnalyticsTracker.logEvent("DonePage_InterstitialAd_Viewed", "Entrance", entrance,
                            "Content", contentName, "Origin", origin, "Placement", appPlacement);
                    listener.onAdDisplayed2();
                }

                @Override
                public void onAdDisplayFailed2(AcbError acbError) {
                    release();
                    listener.onAdDisplayFailed2(acbError);
                }

                @Override
                public void onAdClicked() {
                    listener.onAdClicked();
                }

                @Override
                public void onAdClosed() {
                    release();
                    listener.onAdClosed();
                }
            });
            ad.show2(activity);
        } catch (RemoteException e) {
            release();
            listener.onAdDisplayFailed2(AdErrors.create("Proxy", String.valueOf(e)));
        }
    }

    public void release() {
        if (loader != null) {
            loader.release();
            loader = null;
        }
        if (ad != null) {
            ad.release2();
            ad = null;
        }
    }
}
