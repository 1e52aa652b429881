package com.drabevik.max.cleaner.booster.support;

/**
 * Routes that failed recently, so a new connection tries the others first (name kept as HttpInternals gives it).
 */
public class gw {
}
