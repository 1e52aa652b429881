package com.drabevik.max.cleaner.booster.support;

import androidx.annotation.ColorInt;
import androidx.annotation.RestrictTo;

/**
 * Immutable set of text rendering attributes for library use: font name and path, blur, stroke,
 * alpha, shadow, letter spacing and bold.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class TextStyle {
    public final String fontName;
    public final String fontPath;
    public final double blurRadius;
    public final int strokeWidth;
    public final int alpha;
    public final double shadowRadius;
    public final double shadowDx;
    @ColorInt
    public final int shadowColor;
    @ColorInt
    public final int strokeColor;
    public final double letterSpacing;
    public final boolean bold;

    public TextStyle(String fontName, String fontPath, double blurRadius, int strokeWidth, int alpha,
              double shadowRadius, double shadowDx, @ColorInt int shadowColor, @ColorInt int strokeColor,
              double letterSpacing, boolean bold) {
        this.fontName = fontName;
        this.fontPath = fontPath;
        this.blurRadius = blurRadius;
        this.strokeWidth = strokeWidth;
        this.alpha = alpha;
        this.shadowRadius = shadowRadius;
        this.shadowDx = shadowDx;
        this.shadowColor = shadowColor;
        this.strokeColor = strokeColor;
        this.letterSpacing = letterSpacing;
        this.bold = bold;
    }

    /**
     * Only fontName, fontPath, blurRadius, strokeWidth, alpha, shadowRadius and shadowColor feed
     * the hash, and shadowDx, strokeColor, letterSpacing and bold do not. blurRadius is added as a
     * double and then truncated, so a running result of 10 with a blur of 2.7 gives (int) 312.7,
     * which is 312. A null fontName or fontPath throws NullPointerException.
     */
    @Override
    public int hashCode() {
        int result = fontName.hashCode();
        result = 31 * result + fontPath.hashCode();
        result = (int) (31 * result + blurRadius);
        result = 31 * result + strokeWidth;
        result = 31 * result + alpha;
        long temp = Double.doubleToLongBits(shadowRadius);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return 31 * result + shadowColor;
    }
}
