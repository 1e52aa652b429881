package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

/**
 * A content shown a while after the user came back to the phone (the "UserPresentDelayed"
 * placement of ExternalContentController): it checks, possibly asynchronously, whether it may show
 * now, then shows a notification, an alert screen or a banner. Contents name these in their own
 * words, so each name hands on to the next and a content overrides the one it knows; the controller
 * calls checkValid, getName and display.
 */
public interface ExternalPushTrigger {

    interface EligibilityCallback {
        void onResult(boolean eligible);
    }

    default void checkValid(EligibilityCallback callback) {
        checkEligibility(callback);
    }

    default void checkEligibility(EligibilityCallback callback) {
        queryDisplayStyle(callback);
    }

    default void queryDisplayStyle(EligibilityCallback callback) {
        checkPlacementContent(callback);
    }

    default void checkPlacementContent(EligibilityCallback callback) {
        checkUserPresentDelayedContent(callback);
    }

    default void checkUserPresentDelayedContent(EligibilityCallback callback) {
        callback.onResult(false);
    }

    @NonNull
    default String getName() {
        return getContentName();
    }

    @NonNull
    default String getContentName() {
        return getPlacementName();
    }

    @NonNull
    default String getPlacementName() {
        return "";
    }

    /** Shows the content; called only after checkValid answered true. */
    default void display() {
        onUserPresentDelayed();
    }

    default void onUserPresentDelayed() {
        onUserPresent();
    }

    default void onUserPresent() {
        showUserPresentDelayedContent();
    }

    default void showUserPresentDelayedContent() {
    }
}
