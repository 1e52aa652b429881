/*
 * Reads one point from JSON in one of three forms and multiplies both coordinates by scale: an
 * object read through KeyframesParser.nextEasePoint, an array, or two bare numbers in a row.
 */
package com.drabevik.max.cleaner.booster.support;

import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;

import java.io.IOException;

/**
 * Reads a point, [x, y] or {"x": .., "y": ..}, times the scale.
 */
public final class PointValueParser implements ValueParser<PointF> {
    public static final PointValueParser INSTANCE = new PointValueParser();

    @Override
    public PointF parse(JsonReader reader, float scale) throws IOException {
        JsonToken token = reader.peek();
        if (token == JsonToken.BEGIN_OBJECT) {
            PointF point = KeyframesParser.nextEasePoint(reader);
            point.set(point.x * scale, point.y * scale);
            return point;
        }
        // Without an array, the reader is expected to sit on two consecutive numbers.
        boolean array = token == JsonToken.BEGIN_ARRAY;
        if (array) {
            reader.beginArray();
        }
        PointF point = new PointF((float) reader.nextDouble() * scale, (float) reader.nextDouble() * scale);
        // Extra array elements are skipped so the reader ends past the array; for example, [10,
        // 20, 0] with scale 2 gives (20, 40).
        while (reader.hasNext()) {
            reader.skipValue();
        }
        if (array) {
            reader.endArray();
        }
        return point;
    }
}
