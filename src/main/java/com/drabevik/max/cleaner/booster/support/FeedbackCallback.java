/*
 * Tells whether a feedback request succeeded or failed, with no details.
 */
package com.drabevik.max.cleaner.booster.support;

public interface FeedbackCallback {
    void onSuccess();

    void onFailure();
}
