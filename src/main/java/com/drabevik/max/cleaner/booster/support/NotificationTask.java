package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

/**
 * A content of the user-present placement (UserPresentPlacement): it checks, possibly
 * asynchronously, whether it may show now, and shows itself (a notification, an alert screen or a
 * banner). Contents name these in their own words, so each name hands on to the next and a content
 * overrides the one it knows; the placement calls validate, getName and markShown.
 */
public interface NotificationTask {

    interface Callback {
        void onResult(boolean valid);
    }

    interface EligibilityCallback extends Callback {
    }

    interface ConditionCallback extends Callback {
    }

    default void validate(Callback callback) {
        checkValid2(callback);
    }

    default void checkValid2(Callback callback) {
        checkAutoBoost(callback::onResult);
    }

    default void checkAutoBoost(EligibilityCallback callback) {
        checkCondition(callback::onResult);
    }

    default void checkCondition(ConditionCallback callback) {
        callback.onResult(false);
    }

    @NonNull
    default String getName() {
        return getPlacementName();
    }

    @NonNull
    default String getPlacementName() {
        return getContentName();
    }

    @NonNull
    default String getContentName() {
        return "";
    }

    /** Shows the content; the placement has already counted the show. */
    default void markShown() {
        showAutoBoost();
    }

    default void showAutoBoost() {
        onUserPresent();
    }

    default void onUserPresent() {
        show();
    }

    default void show() {
    }
}
