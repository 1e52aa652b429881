package com.drabevik.max.cleaner.booster.support;

/**
 * ScreenContent in the words of the contents that check through an AsyncValidityCallback.
 */
public interface AsyncValidityChecker extends ScreenContent {
    void checkValidityAsync(AsyncValidityCallback callback);

    @Override
    default void checkExternalContent(ScreenContent.Callback callback) {
        checkValidityAsync(callback::onResult);
    }
}
