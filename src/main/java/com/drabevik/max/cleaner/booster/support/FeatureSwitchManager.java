package com.drabevik.max.cleaner.booster.support;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The placement switches of every ad kind, and the interstitial ads loaded ahead per placement. A
 * placement is on as the config's "libAds" > "Placements" entry says ("Enabled", on by default)
 * until enable or disable sets it. Nothing loads for, and nothing is fetched from, a placement that
 * is off.
 */
public class FeatureSwitchManager {
    private static final FeatureSwitchManager INSTANCE = new FeatureSwitchManager();

    private final Map<String, Boolean> switches = new HashMap<>();
    private final Map<String, List<AcbInterstitialAd>> loadedAds = new HashMap<>();
    private final Map<String, Integer> loadingCounts = new HashMap<>();

    public static FeatureSwitchManager getInstance() {
        return INSTANCE;
    }

    public synchronized void enable(String... placements) {
        for (String placement : placements) {
            switches.put(placement, true);
        }
    }

    public synchronized void disable(String... placements) {
        for (String placement : placements) {
            switches.put(placement, false);
        }
    }

    public synchronized boolean isEnabled(String placement) {
        Boolean enabled = switches.get(placement);
        return enabled != null ? enabled : RemoteConfig.getBoolean(true, "libAds", "Placements", placement, "Enabled");
    }

    /** Why nothing may load for the placement, or null when it may. */
    public AcbError checkPlacement(String placement) {
        if (!isEnabled(placement)) {
            return AdErrors.fromCode(AdErrors.PLACEMENT_DISABLED);
        }
        if (VendorConfig.forPlacement(placement) == null) {
            return AdErrors.fromCode(AdErrors.NOT_CONFIGURED);
        }
        return null;
    }

    public AcbInterstitialAdLoader createLoader(String adPlacement) {
        return new AcbInterstitialAdLoader(adPlacement);
    }

    /** Takes up to count unexpired ads loaded for the placement; none while it is off. */
    public synchronized List<AcbInterstitialAd> fetch(String adPlacement, int count) {
        List<AcbInterstitialAd> result = new ArrayList<>();
        List<AcbInterstitialAd> ads = availableAds(adPlacement);
        if (!isEnabled(adPlacement)) {
            return result;
        }
        while (!ads.isEmpty() && result.size() < count) {
            result.add(ads.remove(0));
        }
        return result;
    }

    /** Loads ads until count of them are loaded or loading for the placement. */
    public void preload(int count, final String adPlacement) {
        int missing;
        synchronized (this) {
            Integer loading = loadingCounts.get(adPlacement);
            missing = count - availableAds(adPlacement).size() - (loading == null ? 0 : loading);
            if (missing <= 0) {
                return;
            }
            loadingCounts.put(adPlacement, (loading == null ? 0 : loading) + missing);
        }
        createLoader(adPlacement).load(missing, new AcbInterstitialAdLoader.Callback() {
            @Override
            public void onAdsLoaded(List<AcbInterstitialAd> ads) {
                synchronized (FeatureSwitchManager.this) {
                    availableAds(adPlacement).addAll(ads);
                }
            }

            @Override
            public void onAdsFinished(int requested, AcbError error) {
                synchronized (FeatureSwitchManager.this) {
                    loadingCounts.put(adPlacement, loadingCounts.get(adPlacement) - requested);
                }
            }
        });
    }

    public synchronized float getHighestCpm(String adPlacement) {
        float highest = 0;
        for (AcbInterstitialAd ad : availableAds(adPlacement)) {
            highest = Math.max(highest, ad.getCpmInfo());
        }
        return highest;
    }

    /** The placement's loaded ads, with the expired ones released and dropped. */
    private List<AcbInterstitialAd> availableAds(String adPlacement) {
        List<AcbInterstitialAd> ads = loadedAds.get(adPlacement);
        if (ads == null) {
            ads = new ArrayList<>();
            loadedAds.put(adPlacement, ads);
        }
        for (Iterator<AcbInterstitialAd> iterator = ads.iterator(); iterator.hasNext(); ) {
            AcbInterstitialAd ad = iterator.next();
            if (ad.isExpired()) {
                ad.release();
                iterator.remove();
            }
        }
        return ads;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
