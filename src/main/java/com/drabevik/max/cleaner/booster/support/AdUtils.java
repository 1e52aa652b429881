package com.drabevik.max.cleaner.booster.support;

import android.app.Activity;

import net.vallara.AcbAds;

import java.util.List;

/**
 * The screens' interstitials by app placement ("Splash", "DonePage", "BackToLauncher"…). Each app
 * placement draws on the ad placement that the config's "libAds" > "AppPlacements" names for it,
 * or on the ad placement of its own name.
 */
public class AdUtils {

    public static String getAdPlacement(String appPlacement) {
        List<String> adPlacements = ConfigRegistry.getListFor(appPlacement);
        return adPlacements.isEmpty() ? appPlacement : adPlacements.get(0);
    }

    /** Records the placement's chance to show an ad, before its ads are fetched. */
    public static void activatePlacement(String appPlacement) {
        AdChanceRecorder.record(1, appPlacement);
    }

    /** The placement's loaded interstitials, at most one; empty when none is ready. */
    public static List<InterstitialAdWrapper> fetchInterstitialAds(String appPlacement) {
        return InterstitialAdManager2.fetchAds(appPlacement, getAdPlacement(appPlacement), 1);
    }

    public static void preloadInterstitialAds(int count, String appPlacement) {
        InterstitialAdManager2.preloadAds(appPlacement, count, getAdPlacement(appPlacement));
    }

    public static InterstitialAdLoader createLoader(String appPlacement) {
        return InterstitialAdManager2.createLoaderWithPlacement(appPlacement, getAdPlacement(appPlacement));
    }

    /** Makes the screen the one the ads load and show on. */
    public static void prepare(Activity activity) {
        AcbAds.getInstance().u(activity);
        AcbAds.getInstance().w(activity);
    }
}
