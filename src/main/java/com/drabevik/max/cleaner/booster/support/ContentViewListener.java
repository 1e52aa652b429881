package com.drabevik.max.cleaner.booster.support;

/**
 * Told when a content view's entry animation has ended and its button has started flashing.
 */
public interface ContentViewListener {
    void onAnimationEnd();
}
