package com.drabevik.max.cleaner.booster.support;

/**
 * Told the events of a video player's layers, such as entering or leaving full screen.
 */
public interface PlayerLayerListener {
    void onLayerEvent(PlayerEvent playerEvent);
}
