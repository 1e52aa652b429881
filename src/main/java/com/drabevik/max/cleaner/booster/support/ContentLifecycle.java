package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.NonNull;

import com.bridazo.test.HSAppCompatActivity;

/**
 * A content that the app's own placements may show, such as on app launch (the smallest form the
 * main page's launch needs; the reminders' area owns the rest).
 */
public interface ContentLifecycle {
    default boolean isValidForPlacement(String placement) {
        return false;
    }

    default void showOnAppLaunch(@NonNull HSAppCompatActivity activity) {
    }
}
