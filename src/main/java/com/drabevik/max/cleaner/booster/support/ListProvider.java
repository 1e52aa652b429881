/*
 * Supplies up to limit string items of the given type; the result is annotated non-null.
 */
package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

import java.util.List;

public interface ListProvider {
    @NonNull
    List<String> getItems(String type, int limit);
}
