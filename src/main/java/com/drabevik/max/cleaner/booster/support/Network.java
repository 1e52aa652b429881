package com.drabevik.max.cleaner.booster.support;

/**
 * Performs a request over the network and returns the server's answer.
 */
public interface Network {
    Cache.Entry performRequest(Request<?> request) throws RequestError;
}
