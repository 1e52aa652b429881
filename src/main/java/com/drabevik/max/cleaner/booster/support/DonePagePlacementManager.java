/*
 * A lazily created singleton that keeps a priority list of done-page placements. The ordering
 * comes from the remote config path given to the list. Callers register placements, then ask which
 * placement is valid for a given name to get its content. They can also ask whether an ad is
 * preferred for that name.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.Nullable;

public class DonePagePlacementManager {

    /**
     * The field is volatile so the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    public static volatile DonePagePlacementManager instance;

    public PlacementPriorityList<ListItemSource> placements = new PlacementPriorityList<>(new String[]{"Application", "ContentRecommendRule", "PlacementsA", "DonePage", "Priority"});

    public static DonePagePlacementManager getInstance() {
        if (instance == null) {
            synchronized (DonePagePlacementManager.class) {
                if (instance == null) {
                    instance = new DonePagePlacementManager();
                }
            }
        }
        return instance;
    }

    @Nullable
    public DonePageContent getValidContent(String placementName) {
        ListItemSource placement = placements.getValidItem(placementName);
        // Returns null when no placement is valid for the given name.
        if (placement == null) {
            return null;
        }
        String message = "DonePagePlacement createValidContent() moduleName = " + placement.getKey();

        return placement.getPlayerHolder();
    }

    public void addPlacement(ListItemSource placement) {
        placements.add(placement);
    }

    public boolean shouldDisplayAd(String placementName) {
        boolean shouldDisplay = placements.isPreferred("Ad", placementName);
        String message = "DonePagePlacement shouldDisplayAd() shouldDisplay = " + shouldDisplay;

        return shouldDisplay;
    }
}
