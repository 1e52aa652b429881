/*
 * Parses text animation properties from JSON. The document object's "a" entry holds a fill color,
 * a stroke color, a stroke width and a fourth value stored as padding. Unknown keys are skipped at
 * both levels. When "a" is missing, the result has all four values null.
 */
package com.drabevik.max.cleaner.booster.support;

import android.util.JsonReader;

import java.io.IOException;

public class ShapeParser {

    public static TextProperties parseDocument(JsonReader reader, Composition composition) throws IOException {
        TextProperties shapeGroup = null;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                // If "a" appears more than once, the last one wins.
                case "a":
                    shapeGroup = parseBody(reader, composition);
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        if (shapeGroup == null) {
            return new TextProperties(null, null, null, null);
        }
        return shapeGroup;
    }

    public static TextProperties parseBody(JsonReader reader, Composition composition) throws IOException {
        // The reader must sit at the start of the "a" object and is left just past its end. Keys
        // that are absent stay null in the result.
        reader.beginObject();
        ColorValue fillColor = null;
        ColorValue strokeColor = null;
        FloatValue strokeWidth = null;
        FloatValue padding = null;
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "fc":
                    // Both colors are read with parseGradient; the width and the padding value are
                    // read with parseBoolean.
                    fillColor = KeyframeParsers.parseGradient(reader, composition);
                    break;
                case "sc":
                    strokeColor = KeyframeParsers.parseGradient(reader, composition);
                    break;
                case "sw":
                    strokeWidth = KeyframeParsers.parseBoolean(reader, composition);
                    break;
                case "t":
                    padding = KeyframeParsers.parseBoolean(reader, composition);
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        return new TextProperties(fillColor, strokeColor, strokeWidth, padding);
    }
}
