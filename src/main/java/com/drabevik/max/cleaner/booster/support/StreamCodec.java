package com.drabevik.max.cleaner.booster.support;

/**
 * Writes a request and reads its response on one stream of a connection.
 */
public interface StreamCodec {
}
