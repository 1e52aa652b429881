/*
 * An immutable description of a gradient fill in an animation. It holds the name, gradient type,
 * path fill rule, opacity, color stops, and start and end points. toContent turns it into drawable
 * content bound to a drawable and a layer, and that content does the actual drawing.
 */
package com.drabevik.max.cleaner.booster.support;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;

public class GradientFill implements ContentModel {
    public final GradientColorValue color;
    public final OpacityValue opacity;
    public final PointValue endPoint;
    public final String name;
    public final PointValue startPoint;
    public final GradientType type;
    /**
     * The path fill rule from android.graphics.Path, such as winding or even-odd, decides which
     * areas of a self-crossing path are filled.
     */
    public final Path.FillType fillType;

    public GradientFill(String name, GradientType type, Path.FillType fillType, OpacityValue opacity, GradientColorValue color, PointValue startPoint, PointValue endPoint, FloatValue firstExtra, FloatValue secondExtra) {
        this.type = type;
        this.fillType = fillType;
        this.opacity = opacity;
        this.color = color;
        this.startPoint = startPoint;
        this.endPoint = endPoint;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public GradientType getType() {
        return type;
    }

    public Path.FillType getFillType() {
        return fillType;
    }

    public OpacityValue getOpacity() {
        return opacity;
    }

    public GradientColorValue getColor() {
        return color;
    }

    public PointValue getStartPoint() {
        return startPoint;
    }

    public PointValue getEndPoint() {
        return endPoint;
    }

    @Override
    public DrawableContent toContent(LottieDrawable drawable, DrawingLayer layer) {
        // Each call creates a new content object that receives this model.
        return new GradientFillContent(drawable, layer, this);
    }
}
