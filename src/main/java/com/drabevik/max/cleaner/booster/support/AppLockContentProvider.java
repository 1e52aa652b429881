package com.drabevik.max.cleaner.booster.support;

/**
 * Makes a content for the app lock screen when its rules allow it.
 */
public interface AppLockContentProvider {
    AppLockContent createAppLockItem();

    void fillResult(ContentChecker.ResultCallback resultBuilder);

    boolean isValid();

    String getName();
}
