package com.drabevik.max.cleaner.booster.support;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A batch of express ad placement switches: enable and disable note the placements, apply sets them
 * in FeatureSwitchManager, a later note of a placement overriding an earlier one. With the ad
 * library's preloading on, each placement turned on gets an ad preloaded.
 */
public class ExpressAppLockerFeature {
    private final Map<String, Boolean> pending = new LinkedHashMap<>();

    public void enable(String... placements) {
        for (String placement : placements) {
            pending.put(placement, true);
        }
    }

    public void disable(String... placements) {
        for (String placement : placements) {
            pending.put(placement, false);
        }
    }

    public void apply() {
        FeatureSwitchManager switches = FeatureSwitchManager.getInstance();
        for (Map.Entry<String, Boolean> entry : pending.entrySet()) {
            if (entry.getValue()) {
                boolean wasEnabled = switches.isEnabled(entry.getKey());
                switches.enable(entry.getKey());
                if (!wasEnabled && AdPreloadManager.getInstance().isPreloadEnabled()) {
                    AdPreloader2.preload(entry.getKey(), 1);
                }
            } else {
                switches.disable(entry.getKey());
            }
        }
        pending.clear();
    }
}
