/*
 * Turns a flat list of numbers into Lottie's GradientColor. The first points*4 values give each
 * stop's position and its red, green and blue from 0 to 1; any values after them are position and
 * opacity pairs, matched to stops by exact position.
 */
package com.drabevik.max.cleaner.booster.support;

import android.graphics.Color;
import android.util.JsonReader;
import android.util.JsonToken;

import com.airbnb.lottie.model.content.GradientColor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the color stops of a gradient: points groups of [position, r, g, b] (0 to 1), optionally
 * followed by [position, opacity] pairs that set the alpha of the stop at the same position.
 */
public final class ColorValueParser implements ValueParser<GradientColor> {
    public final int points;

    public ColorValueParser(int points) {
        this.points = points;
    }

    @Override
    public GradientColor parse(JsonReader reader, float scale) throws IOException {
        List<Float> values = new ArrayList<>();
        // Works with a wrapping array or, without one, reads numbers until the current container
        // ends.
        boolean array = reader.peek() == JsonToken.BEGIN_ARRAY;
        if (array) {
            reader.beginArray();
        }
        while (reader.hasNext()) {
            values.add((float) reader.nextDouble());
        }
        if (array) {
            reader.endArray();
        }
        // Fewer values than points*4 give fewer stops: 10 values with points 3 give 2 stops.
        int count = Math.min(points, values.size() / 4);
        float[] positions = new float[count];
        int[] colors = new int[count];
        for (int i = 0; i < count; i++) {
            positions[i] = values.get(i * 4);
            int alpha = 255;
            // Example with points 2 and values 0,1,0,0, 1,0,0,1, 0,0.5: j starts at 8, the stop at
            // position 0 gets alpha (int)(0.5*255)=127, and the stop at 1 keeps 255. When several
            // pairs match a position, the last one wins.
            for (int j = points * 4; j + 1 < values.size(); j += 2) {
                if (values.get(j).equals(positions[i])) {
                    alpha = (int) (values.get(j + 1) * 255);
                }
            }
            colors[i] = Color.argb(alpha, (int) (values.get(i * 4 + 1) * 255),
                    (int) (values.get(i * 4 + 2) * 255), (int) (values.get(i * 4 + 3) * 255));
        }
        return new GradientColor(positions, colors);
    }
}
