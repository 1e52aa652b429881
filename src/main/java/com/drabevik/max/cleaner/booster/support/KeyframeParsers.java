/*
 * Static helpers that read one JSON animation property into a typed keyframe container. Each pairs
 * a value parser with the shared KeyframesParser.parse and wraps the list it returns. The routes
 * differ only in the scale they pass: 1 for colors, floats, text, gradients and shadows, the
 * display density scale for points and masks, and for booleans either density or 1 depending on
 * isDp.
 */
package com.drabevik.max.cleaner.booster.support;

import android.util.JsonReader;

import androidx.annotation.Nullable;

import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.util.List;

public class KeyframeParsers {

    /**
     * points goes into the ColorValueParser constructor, so each call creates a new parser instead
     * of using a shared INSTANCE as the other routes do.
     */
    public static ColorKeyframes parseColor(JsonReader reader, Composition composition, int points)
            throws IOException {
        return new ColorKeyframes(parseKeyframesDefault(reader, composition, new ColorValueParser(points)));
    }

    public static FloatKeyframes parseFloat(JsonReader reader, Composition composition) throws IOException {
        return new FloatKeyframes(parseKeyframesDefault(reader, composition, FloatValueParser.INSTANCE));
    }

    public static PointKeyframes parsePointF(JsonReader reader, Composition composition) throws IOException {
        return new PointKeyframes(parseKeyframes(reader, DensityUtils.getDensityScale(), composition,
                PointValueParser.INSTANCE));
    }

    /**
     * Always applies density scaling. Call parseBooleanKeyframes with isDp false to get a scale of
     * 1.
     */
    public static BooleanKeyframes parseBoolean(JsonReader reader, Composition composition) throws IOException {
        return parseBooleanKeyframes(reader, composition, true);
    }

    public static MaskKeyframes parseMask(JsonReader reader, Composition composition) throws IOException {
        return new MaskKeyframes(parseKeyframes(reader, DensityUtils.getDensityScale(), composition,
                MaskValueParser.INSTANCE));
    }

    public static BooleanKeyframes parseBooleanKeyframes(
            JsonReader reader, Composition composition, boolean isDp) throws IOException {
        return new BooleanKeyframes(
                parseKeyframes(reader, isDp ? DensityUtils.getDensityScale() : 1f,
                        composition, BooleanValueParser.INSTANCE));
    }

    public static TextKeyframes parseText(JsonReader reader, Composition composition) throws IOException {
        return new TextKeyframes(parseKeyframesDefault(reader, composition, TextValueParser.INSTANCE));
    }

    public static GradientKeyframes parseGradient(JsonReader reader, Composition composition) throws IOException {
        return new GradientKeyframes(parseKeyframesDefault(reader, composition, GradientValueParser.INSTANCE));
    }

    public static ShadowKeyframes parseDropShadow(JsonReader reader, Composition composition)
            throws IOException {
        return new ShadowKeyframes(parseKeyframesDefault(reader, composition, ShadowValueParser.INSTANCE));
    }

    /**
     * Fixed scale of 1. The list comes straight from KeyframesParser.parse and may be null, and
     * callers pass it into their keyframe constructors as it is.
     */
    @Nullable
    public static <T> List<Keyframe<T>> parseKeyframesDefault(
            JsonReader reader, Composition composition, ValueParser<T> valueFactory)
            throws IOException {
        return KeyframesParser.parse(reader, composition, 1, valueFactory);
    }

    /**
     * scale is forwarded to KeyframesParser.parse unchanged.
     */
    @Nullable
    public static <T> List<Keyframe<T>> parseKeyframes(
            JsonReader reader, float scale, Composition composition, ValueParser<T> valueFactory)
            throws IOException {
        return KeyframesParser.parse(reader, composition, scale, valueFactory);

    }
}
