package com.drabevik.max.cleaner.booster.support;

/**
 * ChargingContent in the words of the contents that check through a ValidityCallback.
 */
public interface ValidityChecker extends ChargingContent {
    void checkValidity(ValidityCallback callback);

    @Override
    default void checkContentAvailable(ChargingContent.Callback callback) {
        checkValidity(callback::onResult);
    }
}
