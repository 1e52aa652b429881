package com.drabevik.max.cleaner.booster.support;

/**
 * Why a connection failed: the HTTP status (or -1 when none came back) and a message.
 */
public class ConnectionError {
    public final int code;
    public final String message;

    public ConnectionError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "ConnectionError{code=" + code + ", message=" + message + "}";
    }
}
