package com.drabevik.max.cleaner.booster.support;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * One placement's vendor setup, from the config's "libAds" > "Placements" entry of that placement,
 * or its "Default" entry when the placement has none: the vendor's placement ids, its own "Config"
 * map and "Requirements", and the expiry, eCPM and load timeout, which take the adapter's defaults
 * unless the entry sets "ExpireTime", "Cpm" or "LoadTimeout".
 */
public class VendorConfig {
    public final String placement;
    private final Map<String, Object> entry;
    private int expireSeconds;
    private float ecpm;
    private int loadTimeoutSeconds;
    private String adNetworkPlacementId;

    public VendorConfig(String placement, Map<String, Object> entry) {
        this.placement = placement;
        this.entry = entry;
    }

    /** The placement's entry, or the default one; null when neither is configured. */
    @SuppressWarnings("unchecked")
    public static VendorConfig forPlacement(String placement) {
        Map<String, Object> entry = RemoteConfig.getMap("libAds", "Placements", placement);
        if (entry.isEmpty()) {
            entry = RemoteConfig.getMap("libAds", "Placements", "Default");
        }
        return entry.isEmpty() ? null : new VendorConfig(placement, entry);
    }

    public AdVendor getVendor() {
        return new AdVendor(ConfigUtils.optString(entry, "Toutiaomd", "Vendor"));
    }

    public void setDefaultParams(int expireSeconds, int cpm, int loadTimeoutSeconds) {
        this.expireSeconds = ConfigUtils.optInt(entry, expireSeconds, "ExpireTime");
        this.ecpm = ConfigUtils.optInt(entry, cpm, "Cpm");
        this.loadTimeoutSeconds = ConfigUtils.optInt(entry, loadTimeoutSeconds, "LoadTimeout");
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getConfigMap() {
        Object config = entry.get("Config");
        return config instanceof Map ? (Map<String, Object>) config : Collections.emptyMap();
    }

    public String[] getPlacementIds() {
        List<String> ids = new ArrayList<>();
        Object list = entry.get("PlacementIds");
        if (list instanceof List) {
            for (Object id : (List<?>) list) {
                ids.add(String.valueOf(id));
            }
        }
        return ids.toArray(new String[0]);
    }

    public List<String> getRequirements() {
        List<String> requirements = new ArrayList<>();
        Object list = entry.get("Requirements");
        if (list instanceof List) {
            for (Object permission : (List<?>) list) {
                requirements.add(String.valueOf(permission));
            }
        }
        return requirements;
    }

    public long getExpireMillis() {
        return expireSeconds * 1000L;
    }

    public long getLoadTimeoutMillis() {
        return loadTimeoutSeconds * 1000L;
    }

    public float getEcpm() {
        return ecpm;
    }

    public void setEcpm(float ecpm) {
        this.ecpm = ecpm;
    }

    public String getAdNetworkPlacementId() {
        return adNetworkPlacementId;
    }

    public void setAdNetworkPlacementId(String adNetworkPlacementId) {
        this.adNetworkPlacementId = adNetworkPlacementId;
    }
}
