package com.drabevik.max.cleaner.booster.support;

/**
 * The pool of open connections that HttpInternals reuses and releases (name kept as HttpInternals gives it).
 */
public class hy {
}
