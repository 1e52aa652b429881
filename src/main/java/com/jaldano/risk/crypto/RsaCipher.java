/*
 * Provides the engine's RSA mode: a decryptor and an encryptor that each build one javax.crypto
 * Cipher lazily and push data through the CipherEngine helpers. Each first tries an X.509 public
 * key stored as bytes in the Bundle and otherwise asks KeyHolder.buildRsaKey for a key assembled
 * from its stored parts. The AtomicBoolean each class extends marks that setup is done, after
 * which the key reference is dropped. Most public methods log failures and return null, false or
 * an empty array. encryptStream catches only security and CipherException errors, so a stream
 * IOException reaches its caller.
 */
package com.jaldano.risk.crypto;

import android.os.Bundle;
import android.util.Base64;

import com.jaldano.risk.util.RiskLog;
import com.jaldano.risk.util.XorCodec;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

public class RsaCipher extends CipherEngine {
    private static final String RSA_ALGORITHM = "RSA";
    private static final String EMPTY_KEY = "";

    public RsaCipher(Bundle bundle) {
        super(bundle);
    }

    @Override
    public Decryptor createDecryptor() {
        return new RsaDecryptor(arguments);
    }

    @Override
    public Encryptor createEncryptor() {
        return new RsaEncryptor(arguments);
    }

    /**
     * Expects PKCS#8 DER bytes.
     */
    public static RSAPrivateKey parsePrivateKey(byte[] encodedKey) throws NoSuchAlgorithmException,
            InvalidKeySpecException {
        PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(encodedKey);

        KeyFactory kf = KeyFactory.getInstance(RSA_ALGORITHM);

        return (RSAPrivateKey) kf.generatePrivate(spec);
    }

    /**
     * Reads the bytes stored under the EMPTY_NAME key. Returns null for a null Bundle, for a
     * missing or empty entry, or for bytes that fail to parse, and only the parse failure is
     * logged.
     */
    public static RSAPublicKey publicKeyFromBundle(Bundle arguments) {
        if (arguments == null) {
            return null;
        }
        byte[] encodedKey = arguments.getByteArray(EMPTY_NAME);
        if (encodedKey == null || encodedKey.length == 0) {
            return null;
        }
        try {

            return parsePublicKey(encodedKey);
        } catch (Exception e) {
            RiskLog.e("rsa " + e.getMessage());
            return null;
        }
    }

    /**
     * Expects X.509 SubjectPublicKeyInfo DER bytes.
     */
    public static RSAPublicKey parsePublicKey(byte[] encodedKey) throws NoSuchAlgorithmException, InvalidKeySpecException {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(encodedKey);

        KeyFactory kf = KeyFactory.getInstance(RSA_ALGORITHM);
        return (RSAPublicKey) kf.generatePublic(spec);
    }

    /**
     * The inherited boolean is the initialized flag. It is set only after cipher.init succeeds, so
     * a failed attempt is retried on the next call.
     */
    public static class RsaDecryptor extends AtomicBoolean implements Decryptor {
        private transient Cipher cipher;
        private Key key;

        public RsaDecryptor(Bundle arguments) {
            this.key = publicKeyFromBundle(arguments);
        }


        /**
         * Synchronized so that concurrent first calls build the cipher only once. Uses
         * buildRsaKey(true) when the Bundle held no key. Every error, checked or not, is rethrown
         * unchecked through sneakyThrow, so the callers' catch (Exception) blocks receive it.
         */
        private synchronized void ensureInitialized() {
            try {
                if (get()) {
                    return;
                }
                if (key == null) {
                    key = KeyHolder.buildRsaKey(true);
                }
                if (key == null) {
                    throw new CipherException(String.format(KEY_ERROR_FORMAT, RSA_ALGORITHM));
                }
                cipher = Cipher.getInstance(XorCodec.decode(EMPTY_KEY));
                cipher.init(Cipher.DECRYPT_MODE, key);
                // The key reference is dropped once the cipher holds it; the flag set next
                // prevents any later init.
                key = null;
                set(true);
            } catch (Throwable e) {
                throw sneakyThrow(e);
            }
        }

        @Override
        public byte[] decryptToBytes(InputStream in) {
            try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
                ensureInitialized();
                if (copyThroughCipher(in, out, cipher, cipher.getBlockSize())) {
                    return out.toByteArray();
                }
            } catch (Exception e) {
                RiskLog.e("rsa decryptStream " + e.getMessage());
            }
            return new byte[0];

        }

        @Override
        public String decryptString(String text) {
            try {
                ensureInitialized();

                byte[] decoded = Base64.decode(text, Base64.NO_WRAP);
                byte[] crypted = cryptToBytes(cipher, decoded, cipher.getBlockSize());
                return new String(crypted);
            } catch (Exception e) {
                RiskLog.e("rsa decryptString " + e.getMessage());
            }
            return null;
        }

        @Override
        public boolean decryptStream(InputStream in, OutputStream out) {
            try {
                ensureInitialized();
                return copyThroughCipher(in, out, cipher, cipher.getBlockSize());
            } catch (Exception e) {
                RiskLog.e("rsa decryptStream io " + e.getMessage());
            }
            return false;

        }

        @Override
        public byte[] decryptBytes(byte[] source) {
            try {
                ensureInitialized();
                return cryptToBytes(cipher, source, cipher.getBlockSize());
            } catch (Exception e) {
                RiskLog.e("rsa decryptBinary " + e.getMessage());
            }
            return new byte[0];
        }

        @Override
        public byte[] getEmptyBytes() {
            return new byte[0];
        }

        @Override
        public int getErrorCode() {
            return 0;
        }
    }

    /**
     * Works like RsaDecryptor but falls back to buildRsaKey(false) and declares its checked
     * exceptions instead of rethrowing them unchecked.
     */
    public static class RsaEncryptor extends AtomicBoolean implements Encryptor {
        private transient Cipher cipher;
        private Key key;


        public RsaEncryptor(Bundle arguments) {
            this.key = publicKeyFromBundle(arguments);
        }

        private synchronized void ensureInitialized() throws CipherException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
            if (get()) {
                return;
            }
            if (key == null) {
                key = KeyHolder.buildRsaKey(false);
            }
            if (key == null) {
                throw new CipherException(String.format(KEY_ERROR_FORMAT, RSA_ALGORITHM));
            }
            cipher = Cipher.getInstance(XorCodec.decode(EMPTY_KEY));
            cipher.init(Cipher.ENCRYPT_MODE, key);
            key = null;
            set(true);
        }


        @Override
        public String encryptString(String text) {
            byte[] encryptedBytes = null;
            try {
                ensureInitialized();
                encryptedBytes = cryptToBytes(cipher, text.getBytes(), cipher.getBlockSize());
            } catch (Exception e) {
                RiskLog.e("rsa encryptString " + e.getMessage());
            }
            if (encryptedBytes == null || encryptedBytes.length == 0) {
                return null;
            }
            return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
        }

        @Override
        public boolean encryptStream(InputStream in, OutputStream out) {
            try {
                ensureInitialized();
                return copyThroughCipher(in, out, cipher, cipher.getBlockSize());
            } catch (GeneralSecurityException | CipherException e) {
                RiskLog.e("rsa encryptStream io " + e.getMessage());
            }
            return false;
        }

        @Override
        public boolean encryptBytesToStream(byte[] source, OutputStream out) {
            try {
                ensureInitialized();
                return cryptToStream(cipher, source, out, cipher.getBlockSize());

            } catch (Exception e) {
                RiskLog.e("rsa encryptStream " + e.getMessage());
            }
            return false;
        }

        @Override
        public byte[] encryptBytes(byte[] source) {
            try {
                ensureInitialized();
                return cryptToBytes(cipher, source, cipher.getBlockSize());
            } catch (Exception e) {
                RiskLog.e("rsa encryptBinary " + e.getMessage());
            }
            return new byte[0];
        }

        @Override
        public byte[] getEmptyBytes() {
            return new byte[0];
        }

        @Override
        public int getErrorCode() {
            return 0;
        }

    }
}
