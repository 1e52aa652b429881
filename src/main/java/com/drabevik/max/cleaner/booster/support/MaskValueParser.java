/*
 * Turns one path value from the animation JSON into a ShapeData. readPoints parses each list point
 * by point through PointValueParser at the same scale, and parse joins consecutive vertices into
 * cubic curves whose control points are built by add. The parser holds no state, so INSTANCE is
 * shared.
 */
package com.drabevik.max.cleaner.booster.support;

import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;

import com.airbnb.lottie.model.CubicCurveData;
import com.airbnb.lottie.model.content.ShapeData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Reads a mask or shape path: vertices "v", in and out tangents "i"/"o" (relative to their vertex)
 * and closed flag "c", as cubic curves from one vertex to the next.
 */
public final class MaskValueParser implements ValueParser<ShapeData> {
    public static final MaskValueParser INSTANCE = new MaskValueParser();

    @Override
    public ShapeData parse(JsonReader reader, float scale) throws IOException {
        // The path may come wrapped in an array
        boolean array = reader.peek() == JsonToken.BEGIN_ARRAY;
        // The flag is kept so that the matching endArray runs after the object has been read.
        if (array) {
            reader.beginArray();
        }
        boolean closed = false;
        List<PointF> vertices = null;
        List<PointF> inTangents = null;
        List<PointF> outTangents = null;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "c":
                    closed = reader.nextBoolean();
                    break;
                case "v":
                    vertices = readPoints(reader, scale);
                    break;
                case "i":
                    inTangents = readPoints(reader, scale);
                    break;
                case "o":
                    outTangents = readPoints(reader, scale);
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        if (array) {
            reader.endArray();
        }
        // All three lists must be present, even when they are empty; if any one is missing,
        // parsing throws.
        if (vertices == null || inTangents == null || outTangents == null) {
            throw new IllegalArgumentException("Shape data was missing information.");
        }
        if (vertices.isEmpty()) {
            return new ShapeData(new PointF(), false, Collections.<CubicCurveData>emptyList());
        }
        List<CubicCurveData> curves = new ArrayList<>();
        int count = vertices.size();
        // Each step draws the curve that ends at vertex i % count. For 3 vertices, steps 1 and 2
        // give v0 to v1 and v1 to v2, and step 3 wraps from v2 to v0 only when the path is closed,
        // so an open path gets count-1 curves. "i" and "o" need at least as many points as "v".
        for (int i = 1; i <= count; i++) {
            if (i == count && !closed) {
                break;
            }
            int to = i % count;
            PointF from = vertices.get(i - 1);
            PointF vertex = vertices.get(to);
            // Tangents are relative, so the control points are the start vertex plus its out
            // tangent and the end vertex plus its in tangent; vertex (10,0) with in tangent (-3,0)
            // gives (7,0).
            curves.add(new CubicCurveData(add(from, outTangents.get(i - 1)), add(vertex, inTangents.get(to)), vertex));
        }
        return new ShapeData(vertices.get(0), closed, curves);
    }

    public static List<PointF> readPoints(JsonReader reader, float scale) throws IOException {
        List<PointF> points = new ArrayList<>();
        reader.beginArray();
        while (reader.hasNext()) {
            points.add(PointValueParser.INSTANCE.parse(reader, scale));
        }
        reader.endArray();
        return points;
    }

    public static PointF add(PointF a, PointF b) {
        return new PointF(a.x + b.x, a.y + b.y);
    }
}
