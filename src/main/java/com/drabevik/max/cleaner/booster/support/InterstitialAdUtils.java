package com.drabevik.max.cleaner.booster.support;

/**
 * Which interstitial placements are served through the proxy (their config entry sets "Proxy"),
 * and the fetch intervals as analytics buckets.
 */
public class InterstitialAdUtils {
    public static boolean isProxyPlacement(String adPlacement) {
        return RemoteConfig.getBoolean(false, "libAds", "Placements", adPlacement, "Proxy");
    }

    /** -1 (no earlier fetch) gives "First"; otherwise the bucket of the interval in milliseconds. */
    public static String formatInterval(long interval) {
        if (interval < 0) {
            return "First";
        }
        long seconds = interval / 1000;
        if (seconds < 5) {
            return "0-5s";
        } else if (seconds < 30) {
            return "5-30s";
        } else if (seconds < 60) {
            return "30-60s";
        } else if (seconds < 5 * 60) {
            return "1-5min";
        } else if (seconds < 30 * 60) {
            return "5-30min";
        }
        return ">=30min";
    }
}
