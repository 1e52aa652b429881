package com.drabevik.max.cleaner.booster.support;

/**
 * Closes a content shown on a placement; given the content's name.
 */
public interface ContentDismissListener {
    void onDismiss(String contentName);
}
