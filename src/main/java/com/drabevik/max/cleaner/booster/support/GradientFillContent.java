package com.drabevik.max.cleaner.booster.support;

import com.airbnb.lottie.LottieDrawable;

/**
 * Drawing content of a gradient fill: the fill model bound to the drawable and layer it draws for.
 */
public class GradientFillContent implements DrawableContent {
    public final LottieDrawable drawable;
    public final DrawingLayer layer;
    public final GradientFill fill;

    public GradientFillContent(LottieDrawable drawable, DrawingLayer layer, GradientFill fill) {
        this.drawable = drawable;
        this.layer = layer;
        this.fill = fill;
    }
}
