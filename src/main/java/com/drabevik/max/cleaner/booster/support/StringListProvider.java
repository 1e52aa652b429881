/*
 * Supplies a list of keys, and a list for a given key; both are declared non-null.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

import java.util.List;

public interface StringListProvider {

    @NonNull
    List<String> getKeys();

    @NonNull
    List<String> getKeysFor(String forKey);
}
