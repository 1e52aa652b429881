package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

import com.bridazo.test.HSAppCompatActivity;

/**
 * A content that the app's own placements may show: on app launch, back from a done page to the
 * main page (DoneBackMain), back from the main page to the launcher (MainBackLauncher) and while
 * the main page is idle. It tells its name and whether it is valid for a placement, shows itself on
 * an activity and is released. Contents name these in their own words, so each name hands on to the
 * next and a content overrides the one it knows; callers use the first of each.
 */
public interface ContentLifecycle {

    @NonNull
    default String getPlacementName() {
        return getContentName();
    }

    @NonNull
    default String getContentName() {
        return getName();
    }

    @NonNull
    default String getName() {
        return getFeatureName();
    }

    @NonNull
    default String getFeatureName() {
        return "";
    }

    default boolean isValidForPlacement(String placement) {
        return isEligible(placement);
    }

    default boolean isEligible(String placement) {
        return shouldShow(placement);
    }

    default boolean shouldShow(String placement) {
        return isValidForPlace(placement);
    }

    default boolean isValidForPlace(String placement) {
        return isValidForEntrance(placement);
    }

    default boolean isValidForEntrance(String placement) {
        return canShow(placement);
    }

    default boolean canShow(String placement) {
        return isValid();
    }

    default boolean isValid() {
        return false;
    }

    default void showOnAppLaunch(@NonNull HSAppCompatActivity activity) {
        showAppLaunchFull(activity);
    }

    default void showAppLaunchFull(@NonNull HSAppCompatActivity activity) {
        showAppLaunch(activity);
    }

    default void showAppLaunch(@NonNull HSAppCompatActivity activity) {
        showContent(activity);
    }

    default void showOnDoneBackMain(@NonNull HSAppCompatActivity activity) {
        showOnDoneBack(activity);
    }

    default void showOnDoneBack(@NonNull HSAppCompatActivity activity) {
        showDoneBack(activity);
    }

    default void showDoneBack(@NonNull HSAppCompatActivity activity) {
        onDoneBackMain(activity);
    }

    default void onDoneBackMain(HSAppCompatActivity activity) {
        showContent(activity);
    }

    default void showOnBackToLauncher(@NonNull HSAppCompatActivity activity) {
        showOnMainBack(activity);
    }

    default void showOnMainBack(@NonNull HSAppCompatActivity activity) {
        showOnMainBackLauncher(activity);
    }

    default void showOnMainBackLauncher(@NonNull HSAppCompatActivity activity) {
        showMainBackLauncher(activity);
    }

    default void showMainBackLauncher(@NonNull HSAppCompatActivity activity) {
        onMainBackLauncher(activity);
    }

    default void onMainBackLauncher(HSAppCompatActivity activity) {
        showContent(activity);
    }

    default void showOnMainIdle(@NonNull HSAppCompatActivity activity) {
        showMainIdle(activity);
    }

    default void showMainIdle(@NonNull HSAppCompatActivity activity) {
        showContent(activity);
    }

    /** Shows the content the same way on every placement. */
    default void showContent(@NonNull HSAppCompatActivity activity) {
        showInterstitial(activity);
    }

    default void showInterstitial(HSAppCompatActivity activity) {
    }

    default void release() {
    }
}
