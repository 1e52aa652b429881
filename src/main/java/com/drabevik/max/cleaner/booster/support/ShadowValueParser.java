/*
 * Accepts either a bare pair of numbers or a pair wrapped in an array. Inside an array, values
 * after the second are skipped, so [50, 200, 100] still gives 0.5 and 2. With scale 2, [50, 200]
 * gives 1 and 4.
 */
package com.drabevik.max.cleaner.booster.support;

import android.util.JsonReader;
import android.util.JsonToken;

import com.airbnb.lottie.value.ScaleXY;

import java.io.IOException;

/**
 * Reads a scale given in percent, [x, y], as factors times the scale: [50, 200] gives 0.5 and 2.
 */
public final class ShadowValueParser implements ValueParser<ScaleXY> {
    public static final ShadowValueParser INSTANCE = new ShadowValueParser();

    @Override
    public ScaleXY parse(JsonReader reader, float scale) throws IOException {
        // peek decides the form before anything is consumed, and endArray runs only when
        // beginArray did.
        boolean array = reader.peek() == JsonToken.BEGIN_ARRAY;
        if (array) {
            reader.beginArray();
        }
        float x = (float) reader.nextDouble();
        float y = (float) reader.nextDouble();
        while (reader.hasNext()) {
            reader.skipValue();
        }
        if (array) {
            reader.endArray();
        }
        return new ScaleXY(x / 100f * scale, y / 100f * scale);
    }
}
