/*
 * Wraps a caller's list of found files without copying it, so changes made through items show in
 * every user of that list. The checked flags of the items are read each time and never cached.
 */
package com.drabevik.max.cleaner.booster.support;

import java.util.ArrayList;
import java.util.List;

/**
 * Files of an app cleaner that are shown and checked together.
 */
public class CleanGroup {
    public final List<CleanCategory> items;

    public CleanGroup(List<CleanCategory> items) {
        this.items = items;
    }

    /**
     * An empty group gives false.
     */
    public boolean hasChecked() {
        for (CleanCategory item : items) {
            if (item.checked) {
                return true;
            }
        }
        return false;
    }

    /** An empty group counts as not all checked. */
    public boolean isAllChecked() {
        for (CleanCategory item : items) {
            if (!item.checked) {
                return false;
            }
        }
        return !items.isEmpty();
    }

    public long getCheckedSize() {
        long size = 0;
        for (CleanCategory item : items) {
            // For example, a checked 10-byte file and an unchecked 20-byte file give 10.
            size += item.checked ? item.size : 0;
        }
        return size;
    }

    /**
     * Returns a new list in the group's order, so changing it does not change items.
     */
    public List<CleanCategory> getChecked() {
        List<CleanCategory> checked = new ArrayList<>();
        for (CleanCategory item : items) {
            if (item.checked) {
                checked.add(item);
            }
        }
        return checked;
    }
}
