package com.drabevik.max.cleaner.booster.support;

/**
 * The address a request goes to: host, port, proxy and TLS settings (name kept as HttpInternals gives it).
 */
public class ay {
}
