/*
 * Reversibly turns a string into hex text: its bytes, read as one big integer, are XOR-ed with a
 * fixed integer key, and decode applies the same XOR to restore the bytes.
 */
package com.jaldano.risk.util;

import androidx.annotation.RequiresApi;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

public final class XorCodec {
    private static final String XOR_KEY = "1234567890123456789012345";
    private static final int RADIX = 16;

    private XorCodec() {
    }

    /**
     * The bytes in the platform default charset form a signed BigInteger, which is XOR-ed with the
     * key parsed as a decimal number and printed in base 16. A negative result prints with a
     * leading '-', which decode's base-16 parse accepts.
     */
    public static final String encode(String str) {
        if (str == null) {
            return "";
        }
        if (str.length() == 0) {
            return "";
        }
        BigInteger bigIntegerPlain = new BigInteger(str.getBytes());
        BigInteger bigIntegerKey = new BigInteger(XOR_KEY);
        BigInteger bigIntegerResult = bigIntegerKey.xor(bigIntegerPlain);
        return bigIntegerResult.toString(RADIX);
    }

    @RequiresApi(api = 19)
    public static final String decode(String str) {
        if (str == null) {
            return "";
        }

        if (str.length() == 0) {
            return "";
        }
        BigInteger bigIntegerKey = new BigInteger(XOR_KEY);
        BigInteger bigIntegerCipher = null;
        try {
            // Any parse failure, e.g. a non-hex character, returns an empty string instead of
            // throwing.
            bigIntegerCipher = new BigInteger(str, RADIX);
            BigInteger bigIntegerPlain = bigIntegerCipher.xor(bigIntegerKey);
            // toByteArray gives the minimal two's-complement bytes, which are then read back as
            // UTF-8.
            return new String(bigIntegerPlain.toByteArray(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
