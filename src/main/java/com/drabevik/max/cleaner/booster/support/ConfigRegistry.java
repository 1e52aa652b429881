/*
 * Holds a replaceable static StringListProvider and forwards key lookups to it. Each getter reads
 * the field once into a local and falls back to a new empty list while no provider is set.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class ConfigRegistry {
    public static StringListProvider provider;

    @NonNull
    public static List<String> getListFor(String path) {
        StringListProvider current = provider;
        return current != null ? current.getKeysFor(path) : new ArrayList<>();
    }

    @NonNull
    public static List<String> getAll() {
        StringListProvider current = provider;
        return current != null ? current.getKeys(): new ArrayList<>();
    }

    public static void setProvider(@NonNull StringListProvider provider) {
        ConfigRegistry.provider = provider;
    }
}
