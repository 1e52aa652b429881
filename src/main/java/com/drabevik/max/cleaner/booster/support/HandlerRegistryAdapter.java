/*
 * Answers both lookups from RemoteConfig on every call, with no caching; the order of the keys is
 * the order of the map RemoteConfig returns.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The app placements and the ad placements behind each, from the config's "libAds" >
 * "AppPlacements" map.
 */
public class HandlerRegistryAdapter implements StringListProvider {
    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public List<String> getKeys() {
        // Copies the key set, so callers get a list they can change without touching the config
        // map.
        return new ArrayList<>(((Map<String, Object>) RemoteConfig.getMap("libAds", "AppPlacements")).keySet());
    }

    @NonNull
    @Override
    public List<String> getKeysFor(String forKey) {
        List<String> adPlacements = new ArrayList<>();
        for (Object adPlacement : RemoteConfig.getList("libAds", "AppPlacements", forKey)) {
            // String.valueOf turns each entry into text whatever its type; a null entry becomes
            // "null".
            adPlacements.add(String.valueOf(adPlacement));
        }
        return adPlacements;
    }
}
