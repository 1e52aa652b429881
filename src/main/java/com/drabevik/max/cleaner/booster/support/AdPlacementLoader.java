/*
 * Loads native ads for one placement, preferring the shared AdCache.cachedAds list over a new
 * request. loadAds drains the cache from its head and releases expired ads; if any usable ads
 * remain, it delivers them through posted callbacks. Otherwise it starts a NativeAdLoader and
 * relays that loader's callbacks to the caller. cancel stops an in-flight load, and ads that
 * arrive after cancellation go back into the shared cache instead of to the caller. Only one load
 * runs at a time, and because cancelled is never cleared, a cancelled instance never loads again.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Used to load ads for single placement.
 */
public class AdPlacementLoader {

    public String placement;
    /**
     * Set only by cancel and never reset.
     */
    public boolean cancelled;
    /**
     * Non-null while a network load is in flight; cleared when the load finishes or is cancelled.
     */
    public NativeAdLoader loadingAd;

    public AdPlacementLoader(String placement) {
        this.placement = placement;
    }

    public void loadAds(int count, final NativeAdLoader.Listener callback) {
        String message = "load(), adCount = " + count + ", adPlacement = " + placement;
        // Returns with no callback at all when a load is already running, the callback is null or
        // the loader was cancelled.
        if (loadingAd != null || callback == null || cancelled) {
            return;
        }

        // Serve cached ads first when there are any that have not expired
        if (!(AdCache.cachedAds.isEmpty())) {
            final List<NativeAd> ads = new ArrayList<>();
            // The head is removed on every pass, whether it is kept or released. For example, with
            // count 2 and a cache of [expired, fresh, fresh], all three entries are removed and
            // two ads are returned. A cache holding only expired ads is emptied, and a network
            // load follows.
            while (!(AdCache.cachedAds.isEmpty()) && ads.size() < count) {
                final NativeAd ad = AdCache.cachedAds.get(0);
                if (ad.isExpired()) {
                    ad.release();
                } else {
                    ads.add(ad);
                }
                AdCache.cachedAds.remove(0);
            }
            if (!ads.isEmpty()) {
                // This loader is never loaded; it exists only to be passed to the callbacks.
                final NativeAdLoader adLoader = AdManager.getInstance().createNativeAdLoader(placement);
                // A Handler built with no arguments binds to the calling thread's Looper, so
                // loadAds must run on a thread that has one. The two posts arrive in order:
                // received first, then finished.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onAdReceived(adLoader, ads);
                    }
                });
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null error reports success.
                        callback.onAdFinished(adLoader, null);
                    }
                });
                return;
            }
        }

        loadingAd = AdManager.getInstance().createNativeAdLoader(placement);
        final NativeAdLoader.Listener parentCallback = callback;
        loadingAd.load(count, new NativeAdLoader.Listener() {
            public boolean hasReceivedAd;

            @Override
            public void onAdReceived(NativeAdLoader adLoader, List<NativeAd> ads) {
                hasReceivedAd = true;
                // Ads that arrive after cancellation go back to the shared cache for a later
                // loadAds call.
                if (cancelled) {
                    AdCache.cachedAds.addAll(ads);
                } else {
                    parentCallback.onAdReceived(adLoader, ads);
                }
                String msg = "load, start load, onAdReceived, hasCanceled = " + cancelled;
            }

            @Override
            public void onAdFinished(NativeAdLoader adLoader, AcbError error) {
                String msg = "load, start load, onAdFinished, hasCanceled = " + cancelled + ", hasReceivedAd = " + hasReceivedAd;
                // Cleared before the cancellation check, so a finished load no longer blocks the
                // guard at the top of loadAds.
                loadingAd = null;
                if (cancelled) {
                    return;
                }
                parentCallback.onAdFinished(adLoader, error);
            }

        });
    }

    public void cancel() {
        cancelled = true;
        if (loadingAd == null) {
            return;
        }
        loadingAd.cancel();
        loadingAd = null;
    }
}
