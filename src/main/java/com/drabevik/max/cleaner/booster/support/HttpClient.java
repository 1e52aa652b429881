package com.drabevik.max.cleaner.booster.support;

/**
 * The client whose settings a call's interceptors use.
 */
public class HttpClient {
}
