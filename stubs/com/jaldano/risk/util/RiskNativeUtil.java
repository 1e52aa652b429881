/*
 * Stand-in for the risk SDK's native library (the JNI side of com.jaldano.risk.util.RiskNativeUtil),
 * which can't be had. It holds the SDK's app-key check and key material: this stand-in refuses every
 * app key (navlb answers 0) and has no key material (navlc and navld answer null), so the licence
 * check stays in force and the SDK never starts.
 */
package com.jaldano.risk.util;

public final class RiskNativeUtil {
    private RiskNativeUtil() {
    }

    /** Whether appKey is valid for the package and channel: never. */
    public static int navlb(String appKey, String packageName, String channel) {
        return 0;
    }

    /** The key of the encoded part given: none. */
    public static byte[] navlc(String encoded) {
        return null;
    }

    /** The initialization vector of the encoded part given: none. */
    public static byte[] navld(String encoded) {
        return null;
    }
}
