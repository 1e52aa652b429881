package com.drabevik.max.cleaner.booster.support;

/**
 * Why a queued request failed; rawResponse is the answer the server gave, when one came back.
 */
public class RequestError extends Exception {
    public final Cache.Entry rawResponse;

    public RequestError() {
        this.rawResponse = null;
    }

    public RequestError(Cache.Entry rawResponse) {
        this.rawResponse = rawResponse;
    }

    public RequestError(Throwable cause) {
        super(cause);
        this.rawResponse = null;
    }
}
