package com.drabevik.max.cleaner.booster.support;

/**
 * Makes a content for the smart lock screen, for the given locker case, when its rules allow it.
 */
public interface SmartLockContentProvider {
    SmartLockContent createSmartLockItem(String lockerCaseString);

    void fillResult(ContentChecker.ResultCallback resultBuilder);

    boolean isValid();

    String getName();
}
