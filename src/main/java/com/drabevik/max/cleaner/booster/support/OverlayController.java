package com.drabevik.max.cleaner.booster.support;

/** Shows or hides an overlay over the app's screens as they come and go. */
public interface OverlayController {
    void show(boolean show);
}
