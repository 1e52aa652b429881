/*
 * Supplies no keys: each call returns a new empty, modifiable list, so callers may add to it
 * without touching shared state.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * A provider with no keys.
 */
public class EmptyStringListProvider implements StringListProvider {
    @NonNull
    @Override
    public List<String> getKeys() {
        return new ArrayList<>();
    }

    @NonNull
    @Override
    public List<String> getKeysFor(String forKey) {
        return new ArrayList<>();
    }
}
