/*
 * Static helpers that route interstitial ad work by ad placement: placements that
 * InterstitialAdUtils marks as proxy go to the proxy provider, and all others go to the
 * FeatureSwitchManager singleton. Loader creation, fetch, preload and CPM lookup all take this
 * same branch. Fetch and preload each log paired analytics events, one keyed by the app placement
 * and one by the ad placement. A shared map of last fetch times per ad placement lets each fetch
 * report how long it has been since the previous one.
 */
package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.interstitialproxy.AcbInterstitialProxyProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InterstitialAdManager2 {
    /**
     * Wall-clock milliseconds of the most recent fetch for each ad placement, written only by
     * recordFetchInterval. It is a concurrent map, so reads and writes need no extra locking.
     */
    public static final Map<String, Long> lastFetchTimes = new ConcurrentHashMap();

    /**
     * Picks the loader source with the proxy check and wraps it, together with both placement
     * names, in an InterstitialAdLoader.
     */
    public static InterstitialAdLoader createLoaderWithPlacement(String appPlacement, String adPlacement) {
        if (InterstitialAdUtils.isProxyPlacement(adPlacement)) {
            String proxyMessage = "InnerInterstitialAdManager createLoaderWithPlacement() proxy appPlacement " + appPlacement + " AdPlacement : " + adPlacement;
            return new InterstitialAdLoader(appPlacement, adPlacement, AcbInterstitialProxyProvider.createLoader(adPlacement));
        }
        String message = "InnerInterstitialAdManager createLoaderWithPlacement() appPlacement " + appPlacement + " AdPlacement : " + adPlacement;
        return new InterstitialAdLoader(appPlacement, adPlacement, FeatureSwitchManager.getInstance().createLoader(adPlacement));
    }

    public static List<InterstitialAdWrapper> fetchAds(String appPlacement, String adPlacement, int count) {
        String startMessage = "InnerInterstitialAdManager fetch() appPlacement " + appPlacement + " AdPlacement : " + adPlacement + " count " + count;
        AnalyticsTracker.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", "StartFetchLoad", adPlacement);
        AnalyticsTracker.logEvent("IA_AD_" + adPlacement + "_InterstitialAd", "StartFetchLoad", appPlacement);
        // Recorded before fetching, so the interval is measured between fetch attempts, failed
        // ones included.
        recordFetchInterval(adPlacement);
        ArrayList ads = new ArrayList();
        // A proxy placement adds at most one ad and ignores count. Otherwise every ad that the
        // feature switch manager returns for count is wrapped.
        if (InterstitialAdUtils.isProxyPlacement(adPlacement)) {
            InterstitialAdProxy adProxy = AcbInterstitialProxyProvider.fetchAd(adPlacement);
            if (adProxy != null) {
                ads.add(new InterstitialAdWrapper(appPlacement, adPlacement, adProxy));
                String proxyMessage = "InnerInterstitialAdManager fetch() adProxy " + adProxy;
            }
        } else {
            for (AcbInterstitialAd acbInterstitialAd : FeatureSwitchManager.getInstance().fetch(adPlacement, count)) {
                ads.add(new InterstitialAdWrapper(appPlacement, adPlacement, acbInterstitialAd));
                String adMessage = "InnerInterstitialAdManager fetch() AcbInterstitialAd " + acbInterstitialAd;
            }
        }
        // Success or failure depends only on whether any ad was wrapped, and the result is logged
        // under both the app key and the ad placement key.
        if (ads.isEmpty()) {
            AnalyticsTracker.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", "AdFetch", "fetch_failed_" + adPlacement);
            AnalyticsTracker.logEvent("IA_AD_" + adPlacement + "_InterstitialAd", "AdFetch", "fetch_failed_" + appPlacement);
        } else {
            AnalyticsTracker.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", "AdFetch", "fetch_succeed_" + adPlacement);
            AnalyticsTracker.logEvent("IA_AD_" + adPlacement + "_InterstitialAd", "AdFetch", "fetch_succeed_" + appPlacement);
        }
        String resultMessage = "InnerInterstitialAdManager fetch() return list " + ads;
        return ads;
    }

    public static void recordFetchInterval(String adPlacement) {
        long interval;
        Map<String, Long> map = lastFetchTimes;
        if (map.containsKey(adPlacement)) {
            // Example: a previous fetch at 10,000 ms and a current time of 12,500 ms give an
            // interval of 2,500. A placement never fetched before reports -1 to formatInterval.
            interval = System.currentTimeMillis() - map.get(adPlacement).longValue();
        } else {
            interval = -1;
        }
        AnalyticsTracker.logEvent("IA_AD_" + adPlacement + "_InterstitialAd", "LoadFetchInterval", InterstitialAdUtils.formatInterval(interval));
        // The timestamp is refreshed after the event is logged, so the next call measures from
        // this one.
        map.put(adPlacement, Long.valueOf(System.currentTimeMillis()));
    }

    public static float getHighestCpmInPlacement(String adPlacement) {
        if (InterstitialAdUtils.isProxyPlacement(adPlacement)) {
            String proxyMessage = "InnerInterstitialAdManager getHighestCpmInPlacement() proxy AdPlacement " + adPlacement + " cpm " + AcbInterstitialProxyProvider.getHighestCpm(adPlacement);
            return AcbInterstitialProxyProvider.getHighestCpm(adPlacement);
        }
        String message = "InnerInterstitialAdManager getHighestCpmInPlacement() AdPlacement " + adPlacement + " cpm " + FeatureSwitchManager.getInstance().getHighestCpm(adPlacement);
        return FeatureSwitchManager.getInstance().getHighestCpm(adPlacement);
    }

    public static void preloadAds(String appPlacement, int count, String adPlacement) {
        StringBuilder sb;
        String prefix;
        if (InterstitialAdUtils.isProxyPlacement(adPlacement)) {
            // The preload request goes to the provider chosen by the proxy check, and the two
            // AdPreload events are logged after it returns.
            AcbInterstitialProxyProvider.preload(count, adPlacement);
            sb = new StringBuilder();
            prefix = "InnerInterstitialAdManager preload() proxy appPlacement ";
        } else {
            FeatureSwitchManager.getInstance().preload(count, adPlacement);
            sb = new StringBuilder();
            prefix = "InnerInterstitialAdManager preload() appPlacement ";
        }
        sb.append(prefix);
        sb.append(appPlacement);
        sb.append(" AdPlacement ");
        sb.append(adPlacement);
        sb.append(" count ");
        sb.append(count);
        sb.toString();
        AnalyticsTracker.logEvent("IA_APP_" + appPlacement + "_InterstitialAd", "AdPreload", "preload_" + adPlacement);
        AnalyticsTracker.logEvent("IA_AD_" + adPlacement + "_InterstitialAd", "AdPreload", "preload_" + appPlacement);
    }
}
