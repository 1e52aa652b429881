package com.drabevik.max.cleaner.booster.support;

/**
 * Records the banners of the external contents: a shown banner counts as a display, and a click
 * starts the interval before the next content afresh.
 */
public class BannerTracker {
    public static void markShown() {
        ExternalContentController.recordDisplay();
    }

    public static void markClicked() {
        ExternalContentController.refresh();
    }
}
