package com.drabevik.max.cleaner.booster.support;

/**
 * The TLS versions and cipher suites applied to an SSL socket (name kept as HttpInternals gives it).
 */
public class iy {
}
