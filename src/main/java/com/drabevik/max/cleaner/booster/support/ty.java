package com.drabevik.max.cleaner.booster.support;

/**
 * One route to an address: the proxy and socket address used (name kept as HttpInternals gives it).
 */
public class ty {
}
