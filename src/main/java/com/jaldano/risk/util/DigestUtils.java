/*
 * Hex encoding and MD5 digests shared by the file and archive hashing code.
 */
package com.jaldano.risk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class DigestUtils {
    private DigestUtils() {
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two lower-case digits, high nibble first; the & 0xf masks sign
            // extension, so the byte -1 gives "ff" and 0x0f gives "0f".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    /**
     * Lower-case hex of the bytes' MD5.
     */
    public static String toHexDigest(byte[] data) {
        try {
            return toHex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            // null only when the platform has no MD5, so callers must allow for it.
            return null;
        }
    }
}
