/*
 * Turns a byte array into standard padded Base64 text. Each 3-byte group is split into four 6-bit
 * values that index a 64-entry alphabet, and a trailing one or two bytes are encoded with '='
 * padding. encode uses the built-in table, while encodeWithAlphabet accepts any table of at least
 * 64 bytes but always pads with '='.
 */
package com.drabevik.max.cleaner.booster.support;

import java.io.UnsupportedEncodingException;

public final class Base64Encoder {
    /**
     * Maps each 6-bit value from 0 to 63 to its output character, in standard Base64 order.
     */
    public final static byte[] ALPHABET = {
            (byte) 'A', (byte) 'B', (byte) 'C', (byte) 'D', (byte) 'E', (byte) 'F',
            (byte) 'G', (byte) 'H', (byte) 'I', (byte) 'J', (byte) 'K', (byte) 'L',
            (byte) 'M', (byte) 'N', (byte) 'O', (byte) 'P', (byte) 'Q', (byte) 'R',
            (byte) 'S', (byte) 'T', (byte) 'U', (byte) 'V', (byte) 'W', (byte) 'X',
            (byte) 'Y', (byte) 'Z',
            (byte) 'a', (byte) 'b', (byte) 'c', (byte) 'd', (byte) 'e', (byte) 'f',
            (byte) 'g', (byte) 'h', (byte) 'i', (byte) 'j', (byte) 'k', (byte) 'l',
            (byte) 'm', (byte) 'n', (byte) 'o', (byte) 'p', (byte) 'q', (byte) 'r',
            (byte) 's', (byte) 't', (byte) 'u', (byte) 'v', (byte) 'w', (byte) 'x',
            (byte) 'y', (byte) 'z',
            (byte) '0', (byte) '1', (byte) '2', (byte) '3', (byte) '4', (byte) '5',
            (byte) '6', (byte) '7', (byte) '8', (byte) '9',
            (byte) '+',
            (byte) '/',
    };


    public static String encode(byte[] data) {
        return encodeWithAlphabet(data, ALPHABET);
    }

    public static String encodeWithAlphabet(byte[] data, byte[] alphabet) {
        // There are four output characters for every started 3-byte group, e.g. 5 bytes give
        // (5+2)/3*4 = 8, and empty input gives an empty string.
        byte[] out = new byte[((data.length + 2) / 3) * 4];
        // remain is the length of the prefix made of whole groups, e.g. 3 for 5 bytes.
        int remain = data.length - data.length % 3;
        int j = 0;
        for (int i = 0; i < remain; i += 3) {
            // Masking with 0xff stops a negative byte from sign-extending into a negative index.
            out[j++] = alphabet[(data[i] & 0xff) >> 2];
            out[j++] = alphabet[((data[i] & 3) << 4) | ((data[i + 1] & 0xff) >> 4)];
            out[j++] = alphabet[((data[i + 1] & 0xf) << 2) | ((data[i + 2] & 0xff) >> 6)];
            out[j++] = alphabet[data[i + 2] & 0x3f];
        }
        // Encode the trailing one or two bytes and pad with '='.
        switch (data.length % 3) {
            case 2: {
                out[j++] = alphabet[(data[remain] & 0xff) >> 2];
                // For "Ma" (0x4D 0x61): 0x4D>>2 = 19 gives 'T', (1<<4)|6 = 22 gives 'W', then 1<<2
                // = 4 gives 'E' and '=' follows, so the result is "TWE=".
                out[j++] = alphabet[((data[remain] & 3) << 4) | ((data[remain + 1] & 0xff) >> 4)];
                out[j++] = alphabet[((data[remain + 1] & 0xf) << 2)];
                out[j++] = '=';
                break;
            }
            case 1: {
                out[j++] = alphabet[(data[remain] & 0xff) >> 2];
                out[j++] = alphabet[((data[remain] & 3) << 4)];
                out[j++] = '=';
                out[j++] = '=';
                break;
            }
        }

        try {
            // Every Java platform must support US-ASCII, so the catch below is not expected to
            // run.
            return new String(out, "US-ASCII");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
