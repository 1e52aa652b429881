package com.drabevik.max.cleaner.booster.support;

/**
 * The response a call's interceptor chain returns.
 */
public class HttpResponse {
}
