/*
 * Holds a single constant, the suffix for content provider authorities.
 */
package com.jaldano.risk.util;

/**
 * Provider常量
 */
public final class ProviderConstants {
    // Provider authority 后缀
    public static final String PROVIDER_SUFFIX = ".AVLProvider";

    private ProviderConstants() {
    }
}
