package com.drabevik.max.cleaner.booster.support;

/**
 * An HTTP response of the stack behind HttpInternals (name kept as HttpInternals gives it).
 */
public class wv {

    /** Builds a response; HttpInternals reads its status code. */
    public static class a_2 {
    }
}
