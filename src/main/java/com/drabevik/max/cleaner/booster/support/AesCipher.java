/*
 * Decrypts and encrypts strings with AES in CBC mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text. The one-argument methods pass a fixed built-in key and IV to the
 * explicit-key versions. Those build a fresh Cipher on each call and turn any failure into an
 * empty string.
 */
package com.drabevik.max.cleaner.booster.support;

import android.util.Base64;

import androidx.annotation.NonNull;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCipher {

    @NonNull
    public static String decrypt(@NonNull String cipherText) {
        return decryptAes(cipherText, "YOUR_AES_KEY_16B", "YOUR_AES_KEY_16B");
    }

    @NonNull
    public static String decryptAes(@NonNull String cipherText, @NonNull String key, @NonNull String iv) {
        try {
            // Android's Base64 decoder skips the line breaks that DEFAULT encoding inserts, so
            // output from encryptAes decodes unchanged.
            byte[] cryptedData = Base64.decode(cipherText.getBytes(), Base64.DEFAULT);
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());

            // The key bytes must be 16, 24 or 32 long and the IV bytes 16 long. Otherwise init
            // throws, and the method returns an empty string.
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);

            byte[] decrypted = cipher.doFinal(cryptedData);
            return new String(decrypted, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    @NonNull
    public static String encrypt(@NonNull String plainText) {
        return encryptAes(plainText, "YOUR_AES_KEY_16B", "YOUR_AES_KEY_16B");
    }

    @NonNull
    public static String encryptAes(@NonNull String plainText, @NonNull String key, @NonNull String iv) {
        try {
            IvParameterSpec ivspec = new IvParameterSpec(iv.getBytes());
            SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), "AES");

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

            byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
            return Base64.encodeToString(encrypted, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
