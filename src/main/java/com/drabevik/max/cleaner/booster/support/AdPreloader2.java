/*
 * Keeps a pool of preloaded native ads per placement, plus show counters that persist across
 * launches. preload tops a placement up to the asked count, counting both ready ads and loads in
 * flight, so repeated calls do not over-request. Loaded ads join the pool, and take hands them out
 * oldest first. Both maps are touched only under the class lock.
 */
package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import com.ihs.app.framework.HSApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Native ads loaded ahead for express placements, and how often each placement's ad was shown
 * (kept across launches). preload loads until count ads are ready or loading; expired ads are
 * released and no longer count.
 */
public class AdPreloader2 {
    private static final Map<String, List<NativeAd>> readyAds = new HashMap<>();
    /**
     * Ads requested but not yet finished, per placement. The count rises by each request's size
     * and falls by the same size when that load finishes.
     */
    private static final Map<String, Integer> loadingCounts = new HashMap<>();

    public static void preload(String placement) {
        preload(placement, 1);
    }

    public static void preload(final String placement, int count) {
        int missing;
        synchronized (AdPreloader2.class) {
            Integer loading = loadingCounts.get(placement);
            // For example, count 3 with one ready ad and one in flight gives missing 1, and the
            // in-flight count becomes 2.
            missing = count - ready(placement).size() - (loading == null ? 0 : loading);
            if (missing <= 0) {
                return;
            }
            loadingCounts.put(placement, (loading == null ? 0 : loading) + missing);
        }
        // The load starts outside the lock. The same requested value is subtracted when it
        // finishes, whether or not every ad arrived.
        final int requested = missing;
        AdManager.getInstance().createNativeAdLoader(placement).load(requested, new NativeAdLoader.Listener() {
            @Override
            public void onAdReceived(NativeAdLoader adLoader, List<NativeAd> ads) {
                synchronized (AdPreloader2.class) {
                    ready(placement).addAll(ads);
                }
            }

            @Override
            public void onAdFinished(NativeAdLoader adLoader, AcbError error) {
                synchronized (AdPreloader2.class) {
                    loadingCounts.put(placement, loadingCounts.get(placement) - requested);
                }
            }
        });
    }

    public static synchronized int getAvailableCount(String placement) {
        return ready(placement).size();
    }

    /** Takes the oldest ready ad of the placement, or null when there is none. */
    public static synchronized NativeAd take(String placement) {
        List<NativeAd> ads = ready(placement);
        return ads.isEmpty() ? null : ads.remove(0);
    }

    public static int getShowCount(String placement) {
        return HSApplication.getContext().getSharedPreferences("ad_preloader", Context.MODE_PRIVATE).getInt(placement, 0);
    }

    public static void increaseShowCount(String placement) {
        HSApplication.getContext().getSharedPreferences("ad_preloader", Context.MODE_PRIVATE).edit()
                .putInt(placement, getShowCount(placement) + 1).apply();
    }

    /**
     * Creates the placement's list on first use and, on every call, prunes expired ads from it and
     * releases them, so sizes and takes see only unexpired ads. Callers hold the class lock.
     */
    private static List<NativeAd> ready(String placement) {
        List<NativeAd> ads = readyAds.get(placement);
        if (ads == null) {
            ads = new ArrayList<>();
            readyAds.put(placement, ads);
        }
        for (Iterator<NativeAd> iterator = ads.iterator(); iterator.hasNext(); ) {
            NativeAd ad = iterator.next();
            if (ad.isExpired()) {
                ad.release();
                iterator.remove();
            }
        }
        return ads;
    }
}
