package com.drabevik.max.cleaner.booster.support;

/**
 * Why an ad failed to load or to show: a code (see AdErrors) and a message.
 */
public class AcbError {
    public final int code;
    public final String message;

    public AcbError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AcbError(" + code + ", " + message + ")";
    }
}
