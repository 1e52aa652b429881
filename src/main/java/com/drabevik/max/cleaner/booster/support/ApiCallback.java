package com.drabevik.max.cleaner.booster.support;

/**
 * The answer to a request: its result, or a failure's code and message (with any partial result).
 */
public interface ApiCallback<T> {
    void onFailure(int code, String message, T response);

    void onSuccess(T response);
}
