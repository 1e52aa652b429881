package com.drabevik.max.cleaner.booster.support;

/**
 * Header lines of an HTTP message (name kept as HttpInternals gives it).
 */
public class rv {

    /** Collects header lines one by one. */
    public static class a_2 {
    }
}
