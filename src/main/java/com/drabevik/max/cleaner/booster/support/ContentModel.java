package com.drabevik.max.cleaner.booster.support;

import com.airbnb.lottie.LottieDrawable;

/**
 * Parsed model of one animation content item; it makes the drawing content for a drawable and layer.
 */
public interface ContentModel {
    DrawableContent toContent(LottieDrawable drawable, DrawingLayer layer);
}
