package com.drabevik.max.cleaner.booster.support;

import java.util.ArrayList;
import java.util.List;

/**
 * Items ranked by the list of keys at a config path, first key first. An item is valid for a
 * placement when it has it cached.
 */
public class PlacementPriorityList<T extends ListItemSource> {
    private final String[] configPath;
    private final List<T> items = new ArrayList<>();

    public PlacementPriorityList(String[] configPath) {
        this.configPath = configPath;
    }

    public synchronized void add(T item) {
        items.add(item);
    }

    /** The highest ranked item valid for the placement, or null. */
    public synchronized T getValidItem(String placement) {
        for (Object key : RemoteConfig.getList(configPath)) {
            T item = find(String.valueOf(key), placement);
            if (item != null) {
                return item;
            }
        }
        return null;
    }

    /** Whether key ranks above every other item valid for the placement. */
    public synchronized boolean isPreferred(String key, String placement) {
        for (Object ranked : RemoteConfig.getList(configPath)) {
            if (key.equals(ranked)) {
                return true;
            }
            if (find(String.valueOf(ranked), placement) != null) {
                return false;
            }
        }
        return false;
    }

    private T find(String key, String placement) {
        for (T item : items) {
            if (key.equals(item.getKey()) && item.isCached(placement)) {
                return item;
            }
        }
        return null;
    }
}
