package com.drabevik.max.cleaner.booster.support;

/**
 * Supplies a done-page content holder and a key, and reports whether a given item is cached.
 */
public interface ListItemSource {
    DonePageContent getPlayerHolder();

    String getKey();

    boolean isCached(String item);

}
