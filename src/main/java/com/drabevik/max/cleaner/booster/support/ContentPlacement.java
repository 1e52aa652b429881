package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.HSAppCompatActivity;

/**
 * A content offered at a placement: whether it may show there (canShow and isValidForPlace are two
 * names for that check; a content writes one), its name, and, for a full-screen content, how it shows.
 */
public interface ContentPlacement {
    default boolean canShow(String placement) {
        return isValidForPlace(placement);
    }

    default boolean isValidForPlace(String placement) {
        return canShow(placement);
    }

    default void showInterstitial(HSAppCompatActivity activity) {
    }

    default String getName() {
        return getClass().getSimpleName();
    }
}
