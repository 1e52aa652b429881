/*
 * Parses JSON from a stream into plain Java objects: LinkedHashMap for objects, ArrayList for
 * arrays, and String, Boolean, Integer or Double for scalars. readJson looks at the first bytes.
 * If they match MAGIC_HEADER, the rest is AES-decrypted and then zlib-inflated; otherwise the
 * sniffed bytes are pushed back and the stream is read as plain JSON. Parsing recurses through
 * readValue, readObject and readArray. Read and parse failures end in null from readJson, or an
 * empty map from readMap, instead of an exception.
 */
package com.drabevik.max.cleaner.booster.support;

import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.Nullable;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public final class JsonStreamCodec {
    /**
     * Seven bytes compared byte for byte: the five letters noted below followed by two binary
     * bytes.
     */
    public static byte[] MAGIC_HEADER = new byte[]{0x41, 0x43, 0x42, 0x4A, 0x41, 0x01, 0x00};
//                                             A,    C,    B,    J,    A

    public static boolean equalsBytes(byte[] one, byte[] two) {
        if (one.length != two.length) {
            return false;
        }

        for (int i = 0; i < two.length; i++) {
            if (one[i] != two[i]) {
                return false;
            }
        }

        return true;
    }

    /**
     * The AES key is built by reordering the literal's four-character blocks in the order 4-7,
     * 0-3, 12-15, 8-11. Returns null if cipher setup throws. Decryption is lazy, so bad ciphertext
     * only surfaces as an IOException while reading.
     */
    public static InputStream decrypt(InputStream in) {
        if (in == null) {
            return null;
        }
        CharSequence key = "Iu[Ki}96TZp]pri/";
        StringBuilder skeyBuilder = new StringBuilder();
        skeyBuilder.append(key.subSequence(4, 8));
        skeyBuilder.append(key.subSequence(0, 4));
        skeyBuilder.append(key.subSequence(12, 16));
        skeyBuilder.append(key.subSequence(8, 12));
        String skey = skeyBuilder.toString();
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS7Padding");
            SecretKeySpec keySpec = new SecretKeySpec(skey.getBytes("UTF-8"), "AES");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            CipherInputStream cis = new CipherInputStream(in, cipher);
            return cis;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The default Inflater expects zlib-wrapped data, not raw deflate.
     */
    public static InputStream inflate(InputStream in) {
        if (in == null) {
            return null;
        }

        InflaterInputStream iis = new InflaterInputStream(in, new Inflater());
        return iis;
    }

    /**
     * Anything other than a top-level object yields a new empty LinkedHashMap, so callers never
     * get null. That covers arrays, scalars and read failures.
     */
    public static Map<String, Object> readMap(InputStream in) {
        Object json = readJson(in);
        if (json != null && (json instanceof Map<?, ?>)) {
            return (Map<String, Object>) json;
        }

        return new LinkedHashMap<String, Object>();
    }

    @Nullable
    public static Object readJson(InputStream in) {
        byte[] buffer = new byte[MAGIC_HEADER.length];
        try {
            in.read(buffer);
        } catch (IOException e) {
            return null;
        }

        InputStream realIn;
        if (equalsBytes(buffer, MAGIC_HEADER)) {
            // magic header
            in = decrypt(in);
            realIn = inflate(in);
        } else {
            // no magic header: put the bytes already read back in front
            ByteArrayInputStream previous = new ByteArrayInputStream(buffer);
            // Replays the sniffed bytes before the rest of the stream, so plain JSON is parsed
            // from its first byte, e.g. "{"a":1}" is seen whole.
            realIn = new SequenceInputStream(previous, in);
        }

        JsonReader reader = null;
        try {
            reader = new JsonReader(new InputStreamReader(realIn, "UTF-8"));
            // Any read or token error below discards the partial result, and the method then
            // returns null.
            return readValue(reader);
        } catch (UnsupportedEncodingException e) {
            // never happen
        } catch (IOException e) {
            // best effort reader
        } catch (JsonParseException e) {
            // best effort reader
        } finally {
            // Closing the reader also closes the wrapped streams, down to the caller's stream.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * A NUMBER becomes an Integer when it fits an int and a Double otherwise, e.g. "42" gives 42,
     * while "3000000000" and "1.5" give Doubles. NAME, END and END_DOCUMENT tokens are rejected.
     */
    public static Object readValue(JsonReader reader) throws JsonParseException, IOException {
        JsonToken jsonToken = reader.peek();
        switch (jsonToken) {
            case BEGIN_OBJECT:
                return readObject(reader);
            case BEGIN_ARRAY:
                return readArray(reader);
            case BOOLEAN:
                return reader.nextBoolean();
            case NUMBER:
                String value = reader.nextString();
                try {
                    return Integer.parseInt(value);
                } catch (NumberFormatException e) {
                }
                try {
                    return Double.parseDouble(value);
                } catch (NumberFormatException e) {
                }
                return null;
            case STRING:
                return reader.nextString();
            case NULL:
                reader.nextNull();
                return null;
            default:
                throw new JsonParseException("Invalid jsonToke : " + jsonToken);
        }
    }

    /**
     * Members whose value reads as null are dropped; key order is kept, and a duplicate key keeps
     * its last value.
     */
    public static Map readObject(JsonReader reader) throws JsonParseException, IOException {
        Map result = new LinkedHashMap();
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            Object value = readValue(reader);
            if (value != null) {
                result.put(key, value);
            }
        }
        reader.endObject();
        return result;
    }

    /**
     * Null elements are dropped, so later indices shift, e.g. [1,null,2] becomes [1,2].
     */
    public static List readArray(JsonReader reader) throws JsonParseException, IOException {
        List result = new ArrayList();
        reader.beginArray();
        while (reader.hasNext()) {
            Object element = readValue(reader);
            if (element != null) {
                result.add(element);
            }
        }
        reader.endArray();
        return result;
    }

    public static class JsonParseException extends Exception {
        public JsonParseException(String s) {
            super(s);
        }
    }
}
