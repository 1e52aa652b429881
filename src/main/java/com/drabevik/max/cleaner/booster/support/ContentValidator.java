package com.drabevik.max.cleaner.booster.support;

/**
 * A reminder's rules: isValid tells whether it may show now; queryValidity and checkValid answer the
 * same through a callback.
 */
public interface ContentValidator {
    boolean isValid();

    default void queryValidity(ValidityCallback callback) {
        callback.onResult(isValid());
    }

    default void checkValid(ValidityCallback callback) {
        callback.onResult(isValid());
    }

    interface ValidityCallback {
        void onResult(boolean valid);
    }
}
