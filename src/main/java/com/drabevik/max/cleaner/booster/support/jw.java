package com.drabevik.max.cleaner.booster.support;

/**
 * Ties a call to the connection and streams it uses (name kept as HttpInternals gives it).
 */
public class jw {
}
