package com.drabevik.max.cleaner.booster.support;

/**
 * The in-page ad placements ("ManyInOne"): they show while the app's ads are on.
 */
public class PlacementManager {
    public static final PlacementManager INSTANCE = new PlacementManager();

    public static PlacementManager getInstance() {
        return INSTANCE;
    }

    public boolean isPlacementEnabled() {
        return AdSwitchManager.isAdsEnabled();
    }
}
