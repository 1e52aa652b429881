package com.drabevik.max.cleaner.booster.support;

import android.util.JsonReader;

import java.io.IOException;

/**
 * Reads a number property such as a stroke width: the number times the scale.
 */
public final class BooleanValueParser implements ValueParser<Float> {
    public static final BooleanValueParser INSTANCE = new BooleanValueParser();

    @Override
    public Float parse(JsonReader reader, float scale) throws IOException {
        return KeyframesParser.nextFloat(reader) * scale;
    }
}
