package com.drabevik.max.cleaner.booster.support;

import android.util.JsonReader;

import java.io.IOException;

/**
 * Reads one value of an animated property, multiplying lengths by scale.
 */
public interface ValueParser<T> {
    T parse(JsonReader reader, float scale) throws IOException;
}
