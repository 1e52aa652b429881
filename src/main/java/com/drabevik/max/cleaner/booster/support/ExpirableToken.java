/*
 * Pairs a token string with a check of whether it is still valid.
 */
package com.drabevik.max.cleaner.booster.support;

public interface ExpirableToken {
    String getToken();

    boolean isValid();
}
