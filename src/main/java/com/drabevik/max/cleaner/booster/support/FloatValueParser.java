package com.drabevik.max.cleaner.booster.support;

import android.util.JsonReader;

import java.io.IOException;

/**
 * Reads a whole-number property such as an opacity percentage: the number times the scale, rounded.
 */
public final class FloatValueParser implements ValueParser<Integer> {
    public static final FloatValueParser INSTANCE = new FloatValueParser();

    @Override
    public Integer parse(JsonReader reader, float scale) throws IOException {
        return Math.round(KeyframesParser.nextFloat(reader) * scale);
    }
}
