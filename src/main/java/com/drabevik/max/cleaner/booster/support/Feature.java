package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

/**
 * A module's work that runs while the module is turned on.
 */
public interface Feature {
    default void start(Context context) {
    }

    default void stop() {
    }
}
