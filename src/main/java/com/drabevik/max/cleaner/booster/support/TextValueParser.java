/*
 * Turns one JSON text-document object into Lottie's DocumentData in a single pass over its keys.
 * Absent keys keep the defaults set before the loop, and both colors are read through
 * GradientValueParser with scale 1. The justification number is mapped onto the
 * DocumentData.Justification constants only after the object is closed.
 */
package com.drabevik.max.cleaner.booster.support;

import android.util.JsonReader;

import com.airbnb.lottie.model.DocumentData;

import java.io.IOException;

/**
 * Reads a text document: text "t", font "f", size "s", justification "j" (0 left, 1 right, 2
 * center), tracking "tr", line height "lh", baseline shift "ls", fill and stroke colors "fc"/"sc",
 * stroke width "sw" and stroke-over-fill "of".
 */
public final class TextValueParser implements ValueParser<DocumentData> {
    /**
     * Shared single instance; the parser holds no instance fields, so one object can serve every
     * call.
     */
    public static final TextValueParser INSTANCE = new TextValueParser();

    @Override
    public DocumentData parse(JsonReader reader, float scale) throws IOException {
        String text = null;
        String fontName = null;
        float size = 0;
        int justification = 0;
        int tracking = 0;
        float lineHeight = 0;
        float baselineShift = 0;
        int fillColor = 0;
        int strokeColor = 0;
        float strokeWidth = 0;
        // Stroke is drawn over fill unless the object says "of": false.
        boolean strokeOverFill = true;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.nextName()) {
                case "t":
                    text = reader.nextString();
                    break;
                case "f":
                    fontName = reader.nextString();
                    break;
                case "s":
                    size = (float) reader.nextDouble();
                    break;
                case "j":
                    justification = reader.nextInt();
                    break;
                case "tr":
                    tracking = reader.nextInt();
                    break;
                case "lh":
                    lineHeight = (float) reader.nextDouble();
                    break;
                case "ls":
                    baselineShift = (float) reader.nextDouble();
                    break;
                case "fc":
                    fillColor = GradientValueParser.INSTANCE.parse(reader, 1f);
                    break;
                case "sc":
                    strokeColor = GradientValueParser.INSTANCE.parse(reader, 1f);
                    break;
                case "sw":
                    strokeWidth = (float) reader.nextDouble();
                    break;
                case "of":
                    strokeOverFill = reader.nextBoolean();
                    break;
                // Unknown keys are skipped whole, nested values included, so the reader lands on
                // the next name.
                default:
                    reader.skipValue();
            }
        }
        reader.endObject();
        DocumentData.Justification[] justifications = DocumentData.Justification.values();
        // The number picks a constant by its declaration order, so a missing "j" (0) gives the
        // first one; a value outside the range, such as -1, falls back to CENTER.
        DocumentData.Justification align = justification >= 0 && justification < justifications.length
                ? justifications[justification] : DocumentData.Justification.CENTER;
        return new DocumentData(text, fontName, size, align, tracking, lineHeight, baselineShift,
                fillColor, strokeColor, strokeWidth, strokeOverFill);
    }
}
