package com.drabevik.max.cleaner.booster.support;

/**
 * How a content provider answers whether its content may show.
 */
public interface ContentChecker {
    interface ResultCallback {
        void onResult(boolean valid);
    }
}
