/*
 * Reads with JsonReader in one pass. parse walks the property object, finds "k", and turns it into
 * either one static Keyframe or a list built by parseKeyframe; a second pass then links each
 * keyframe to its neighbour. parseKeyframe collects fields in any order and chooses the
 * interpolator afterwards, while nextFloat and nextEasePoint also accept numbers wrapped in
 * arrays. Every method leaves the reader just past the value it read, and the callers rely on that
 * position.
 */
package com.drabevik.max.cleaner.booster.support;

import android.graphics.PointF;
import android.util.JsonReader;
import android.util.JsonToken;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;

import com.airbnb.lottie.value.Keyframe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses an animated property {"k": ...}: either one static value or a list of keyframes with a
 * start time "t", start and end values "s"/"e", easing "o"/"i" and hold "h". Each keyframe ends
 * where the next begins; an expression (a string) gives no keyframes.
 */
public final class KeyframesParser {

    public static <T> List<Keyframe<T>> parse(JsonReader reader, Composition composition, float scale,
                                              ValueParser<T> valueParser) throws IOException {
        List<Keyframe<T>> keyframes = new ArrayList<>();
        // A string in place of the property object is skipped whole, which yields an empty list
        // plus a warning on the composition.
        if (reader.peek() == JsonToken.STRING) {
            composition.addWarning("Expressions are not supported.");
            reader.skipValue();
            return keyframes;
        }
        reader.beginObject();
        while (reader.hasNext()) {
            // Keys other than "k" are skipped; if "k" appears twice, keyframes from both are
            // appended to the same list.
            if (!"k".equals(reader.nextName())) {
                reader.skipValue();
            } else if (reader.peek() != JsonToken.BEGIN_ARRAY) {
                // A "k" that is not an array is a static value and becomes one keyframe built from
                // the value alone.
                keyframes.add(new Keyframe<>(valueParser.parse(reader, scale)));
            } else {
                reader.beginArray();
                // The reader is already inside the array, so the value parser reads the numbers
                // from there, and endArray below closes the array in both cases.
                if (reader.peek() == JsonToken.NUMBER) {
                    // A static value given as an array of numbers
                    keyframes.add(new Keyframe<>(valueParser.parse(reader, scale)));
                } else {
                    while (reader.hasNext()) {
                        keyframes.add(parseKeyframe(reader, composition, scale, valueParser));
                    }
                }
                reader.endArray();
            }
        }
        reader.endObject();
        // Linking pass: each keyframe ends at the next one's start frame, so keyframes at t=0 and
        // t=30 give the first an endFrame of 30. An explicit "e" is kept; otherwise the next
        // keyframe's "s" becomes the end value. The last keyframe is given no end frame here.
        for (int i = 0; i < keyframes.size() - 1; i++) {
            Keyframe<T> keyframe = keyframes.get(i);
            Keyframe<T> next = keyframes.get(i + 1);
            keyframe.endFrame = next.startFrame;
            if (keyframe.endValue == null) {
                keyframe.endValue = next.startValue;
            }
        }
        // A last keyframe without values only marks where the one before it ends
        Keyframe<T> last = keyframes.isEmpty() ? null : keyframes.get(keyframes.size() - 1);
        // The removal applies only when there is more than one keyframe, so a lone keyframe is
        // kept even if its values are null.
        if (last != null && keyframes.size() > 1 && (last.startValue == null || last.endValue == null)) {
            keyframes.remove(last);
        }
        return keyframes;
    }

    public static <T> Keyframe<T> parseKeyframe(JsonReader reader, Composition composition, float scale,
                                                ValueParser<T> valueParser) throws IOException {
        // Defaults for missing fields: frame 0, null values, no hold, and linear easing.
        float startFrame = 0;
        T startValue = null;
        T endValue = null;
        boolean hold = false;
        PointF out = null;
        PointF in = null;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "t":
                    startFrame = nextFloat(reader);
                    break;
                case "s":
                    startValue = valueParser.parse(reader, scale);
                    break;
                case "e":
                    endValue = valueParser.parse(reader, scale);
                    break;
                case "o":
                    out = nextEasePoint(reader);
                    break;
                case "i":
                    in = nextEasePoint(reader);
                    break;
                case "h":
                    // "h" may be a boolean or a number; among numbers, only 1 counts as true.
                    hold = reader.peek() == JsonToken.BOOLEAN ? reader.nextBoolean() : reader.nextInt() == 1;
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        Interpolator interpolator;
        // Hold forces the end value to equal the start value, so the value stays constant across
        // the keyframe whatever "o" and "i" say.
        if (hold) {
            endValue = startValue;
            interpolator = new LinearInterpolator();
        } else if (out != null && in != null) {
            // Both control points are needed for a curve. x is clamped to the range 0 to 1 (1.2
            // becomes 1) because it runs along time; y is left as is and may overshoot.
            interpolator = new PathInterpolator(clamp(out.x), out.y, clamp(in.x), in.y);
        } else {
            interpolator = new LinearInterpolator();
        }
        // The null end frame is filled in later by the linking pass in parse.
        return new Keyframe<>(composition, startValue, endValue, interpolator, startFrame, null);
    }

    /** A number, or the first number of an array. */
    public static float nextFloat(JsonReader reader) throws IOException {
        // For example, 12 and [12, 0] both give 12; the rest of an array is skipped so the reader
        // ends after it.
        if (reader.peek() != JsonToken.BEGIN_ARRAY) {
            return (float) reader.nextDouble();
        }
        reader.beginArray();
        float value = (float) reader.nextDouble();
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
        return value;
    }

    /** An easing control point {"x": n or [n], "y": n or [n]}. */
    public static PointF nextEasePoint(JsonReader reader) throws IOException {
        PointF point = new PointF();
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "x":
                    point.x = nextFloat(reader);
                    break;
                case "y":
                    point.y = nextFloat(reader);
                    break;
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        return point;
    }

    /**
     * For example, -0.1 gives 0, 0.5 stays 0.5, and 1.3 gives 1.
     */
    public static float clamp(float x) {
        return Math.max(0f, Math.min(1f, x));
    }
}
