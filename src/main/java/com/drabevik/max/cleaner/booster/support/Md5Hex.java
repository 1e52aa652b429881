/*
 * Computes MD5 digests of strings (as UTF-8) or byte arrays and returns them as lowercase hex,
 * with toHex as the shared encoder.
 */
package com.drabevik.max.cleaner.booster.support;

import java.security.MessageDigest;

public class Md5Hex {
    public static String md5Hex(String message) {
        String result = null;
        try {
            // Null or empty input returns null, and so does any exception thrown while hashing.
            if (message == null || message.length() == 0) {
                return null;
            } else {
                MessageDigest hashAlgorithm = MessageDigest.getInstance("MD5");
                hashAlgorithm.update(message.getBytes("UTF-8"));
                byte[] bytes = hashAlgorithm.digest();
                result = toHex(bytes, 0, bytes.length);
            }
        } catch (Exception exception) {
        }
        return result;
    }

    public static String md5Hex(byte[] message) {
        String result = null;
        try {
            if (message == null || message.length == 0) {
                return null;
            } else {
                MessageDigest hashAlgorithm = MessageDigest.getInstance("MD5");
                hashAlgorithm.update(message);
                byte[] bytes = hashAlgorithm.digest();
                result = toHex(bytes, 0, bytes.length);
            }
        } catch (Exception exception) {
        }
        return result;
    }

    public static final char[] HEX_DIGITS = {
      '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

    public static String toHex(byte[] bytes, int offset, int length) {
        if (bytes == null) {
            throw new NullPointerException("bytes is null");
        }
        if (offset < 0 || offset + length > bytes.length) {
            throw new IndexOutOfBoundsException();
        } else {
            // Two hex characters per byte, so a 16-byte MD5 digest becomes 32 characters.
            char[] chars = new char[length << 1];
            int index = 0;
            for (int i = 0; i < length; ++i) {
                int value = bytes[i + offset];
                // Masking maps the signed byte to 0-255; byte -1 becomes 255 and is written "ff".
                int maskedVal = value & 0xFF;
                // High nibble first, then low nibble: 0x3a is written as '3' then 'a'.
                chars[index++] = HEX_DIGITS[maskedVal >> 4 & 0xF];
                chars[index++] = HEX_DIGITS[maskedVal & 0xF];
            }
            return new String(chars, 0, chars.length);
        }
    }
}
