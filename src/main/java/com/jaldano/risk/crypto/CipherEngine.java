/*
 * Picks one of three cipher implementations by an integer mode and gives them shared helpers that
 * push bytes through a javax.crypto Cipher. createEngine maps MODE_DECRYPT, MODE_ENCRYPT and
 * MODE_RSA to a concrete subclass built with the same Bundle, and returns null for any other mode.
 * Subclasses supply createEncryptor and createDecryptor, and getEncryptor and getDecryptor cache
 * their results per engine. The static helpers either stream through a CipherOutputStream or cut a
 * byte array into groups with one doFinal per group, rethrowing checked failures unchecked through
 * sneakyThrow.
 */
package com.jaldano.risk.crypto;

import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.IllegalBlockSizeException;

public abstract class CipherEngine {
    public static final int MODE_DECRYPT = 1;
    public static final int MODE_ENCRYPT = 2;
    public static final int MODE_RSA = 3;
    private Encryptor encryptor;
    private Decryptor decryptor;
    public Bundle arguments;
    public static final String EMPTY_NAME = "";
    public static final String KEY_ERROR_FORMAT = "%s get key failed!";

    public CipherEngine(Bundle arguments) {
        this.arguments = arguments;
    }

    public static CipherEngine createEngine(int mode, Bundle arguments) {
        switch (mode) {
            case MODE_DECRYPT:
                return new IvCipherTask(arguments);
            case MODE_ENCRYPT:
                return new VersionCipherTask(arguments);
            case MODE_RSA:
                return new RsaCipher(arguments);
            default:
                return null;
        }
    }

    /**
     * Reads in until end of stream and writes each chunk into a CipherOutputStream over out.
     * Closing that stream at the end of the try finalizes the cipher, writes its last output and
     * closes out too. An IOException leaves unchecked through sneakyThrow, so the method never
     * returns false.
     */
    public static boolean copyThroughCipher(InputStream in, OutputStream out, Cipher cipher, int
            bufferLength) {
        int read;
        byte[] buffer = new byte[bufferLength];
        try (CipherOutputStream cos = new CipherOutputStream(out, cipher)) {
            while ((read = in.read(buffer)) != -1) {
                cos.write(buffer, 0, read);
            }
            out.flush();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        return true;
    }

    /**
     * Runs a separate doFinal over each group of at most groupLength bytes and writes each result
     * to out. Example: 250 bytes with groupLength 100 gives calls at positions 0, 100 and 200 with
     * lengths 100, 100 and 50. A null source or out returns false without touching the cipher, and
     * an empty source writes nothing yet returns true.
     */
    public static boolean cryptToStream(Cipher cipher, byte[] source, OutputStream out, int
            groupLength) throws IOException,
            BadPaddingException, IllegalBlockSizeException {
        if (source == null || out == null) {
            return false;
        }
        int remaining = source.length;
        int position = 0;
        byte[] bytes;
        int count = 0;
        for (; remaining > 0; ++count, position = count * groupLength) {
            if (remaining > groupLength) {
                bytes = cipher.doFinal(source, position, groupLength);
            } else {
                bytes = cipher.doFinal(source, position, remaining);
            }
            // On the last group remaining may drop below zero, which ends the loop.
            remaining -= groupLength;
            out.write(bytes, 0, bytes.length);
        }
        out.flush();
        return true;
    }

    /**
     * Collects the grouped output in memory. The result stays empty only when cryptToStream
     * returns false, that is, for a null source; checked errors are rethrown unchecked.
     */
    public static byte[] cryptToBytes(Cipher cipher, byte[] source, int groupLength) {
        byte[] result = new byte[0];
        try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
            if (cryptToStream(cipher, source, os, groupLength)) {
                result = os.toByteArray();
            }
        } catch (IOException | BadPaddingException | IllegalBlockSizeException e) {
            throw sneakyThrow(e);
        }
        return result;
    }

    public abstract Decryptor createDecryptor();

    public abstract Encryptor createEncryptor();

    /**
     * Built on the first call and reused on every later call to this engine.
     */
    public Decryptor getDecryptor() {
        if (decryptor == null) {
            decryptor = createDecryptor();
        }
        return decryptor;
    }

    public Encryptor getEncryptor() {
        if (encryptor == null) {
            encryptor = createEncryptor();
        }
        return encryptor;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    protected static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
