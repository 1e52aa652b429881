package com.drabevik.max.cleaner.booster.support;

import android.view.View;

/**
 * An ad page of the draw feed: the ad view it shows.
 */
public class DrawAdItem implements DrawItem {
    public View adView;
}
