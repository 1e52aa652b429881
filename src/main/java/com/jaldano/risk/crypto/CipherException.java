package com.jaldano.risk.crypto;

/**
 * A cipher that could not be set up, such as a missing key.
 */
public class CipherException extends Exception {
    public CipherException(String message) {
        super(message);
    }
}
