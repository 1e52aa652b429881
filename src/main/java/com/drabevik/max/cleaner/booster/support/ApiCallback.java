package com.drabevik.max.cleaner.booster.support;

/**
 * The answer to a NewsApi request: the response, or the failure's code and message.
 */
public interface ApiCallback<T> {
    void onFailure(int code, String message, T response);

    void onSuccess(T response);
}
