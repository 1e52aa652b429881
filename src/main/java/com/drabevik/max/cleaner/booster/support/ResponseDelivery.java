package com.drabevik.max.cleaner.booster.support;

public interface ResponseDelivery {
    /**
     * Delivers a response for the given request.
     */
    void postResponse(Request<?> request, NetworkResponse<?> response);

    /**
     * Delivers a response for the given request together with a Runnable.
     */
    void postResponseAndRun(Request<?> request, NetworkResponse<?> response, Runnable runnable);

    /**
     * Posts an error for the given request.
     */
    void postError(Request<?> request, RequestError error);
}
