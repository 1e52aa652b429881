package com.drabevik.max.cleaner.booster.support;

/**
 * Animated properties of a text layer: fill and stroke color, stroke width and tracking. Any of
 * them may be null when the file leaves it out.
 */
public class TextProperties {
    public final ColorValue color;
    public final ColorValue stroke;
    public final FloatValue strokeWidth;
    public final FloatValue tracking;

    public TextProperties(ColorValue color, ColorValue stroke, FloatValue strokeWidth, FloatValue tracking) {
        this.color = color;
        this.stroke = stroke;
        this.strokeWidth = strokeWidth;
        this.tracking = tracking;
    }
}
