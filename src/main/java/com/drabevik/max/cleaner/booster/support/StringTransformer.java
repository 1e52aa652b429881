package com.drabevik.max.cleaner.booster.support;

/**
 * Converts one string into another; the conversion rule comes from the implementation.
 */
public interface StringTransformer {
    String transform(String input);
}
