package com.drabevik.max.cleaner.booster.support;

/**
 * Result of a request built with a BaseRequestBuilder: the HTTP code, the body or the failure, then
 * onFinish.
 */
public interface ResultListener {
    void onResult(BaseRequestBuilder builder, int code, String body, Throwable throwable);

    void onFinish(BaseRequestBuilder builder);
}
