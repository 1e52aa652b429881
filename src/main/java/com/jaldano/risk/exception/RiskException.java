package com.jaldano.risk.exception;

/**
 * A failed SDK operation: a bad reply, a missing setting or a broken connection (the cause).
 */
public class RiskException extends Exception {
    public RiskException(String message) {
        super(message);
    }

    public RiskException(String message, Throwable cause) {
        super(message, cause);
    }
}
