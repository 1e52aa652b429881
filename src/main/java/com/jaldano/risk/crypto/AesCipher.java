/*
 * Wraps one javax.crypto Cipher for AES with a fixed direction and one of two key sources, and
 * offers string, byte-array and stream encryption and decryption over it. The constructor only
 * reads key material from a Bundle. The Cipher is built lazily by initCipher on the first
 * operation, which calls KeyHolder.createParams when the bundle held no usable key. The inherited
 * boolean records that setup succeeded, so later calls reuse the same Cipher. Crypto failures are
 * caught, logged through RiskLog, and turned into null, false or an empty array.
 */
package com.jaldano.risk.crypto;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.jaldano.risk.util.RiskLog;
import com.jaldano.risk.util.XorCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;

/**
 * The inherited AtomicBoolean is the "initialised" flag: initCipher reads it first and sets it
 * last.
 */
public class AesCipher extends AtomicBoolean implements Decryptor, Encryptor {

    /**
     * Only ENCRYPT is compared. It maps to Cipher mode 1 (ENCRYPT_MODE), and any other value maps
     * to mode 2 (DECRYPT_MODE).
     */
    public final class Direction {
        public static final int DECRYPT = 1;

        public static final int ENCRYPT = 0;

        private Direction() {
        }
    }

    /**
     * IV mode initialises the Cipher with key plus IV. VERSION mode (any value other than IV, once
     * in initCipher) passes no IV and copies the version bytes and code out of the key.
     */
    public final class KeySource {
        public static final int IV = 0;

        public static final int VERSION = 1;

        private KeySource() {
        }
    }

    private static final String ALGORITHM = "AES";

    private static final int BUFFER_SIZE = 8192;

    /**
     * Passed through XorCodec.decode before Cipher.getInstance.
     */
    private static final String TRANSFORMATION = "4145532f4342432f504b86905dc2f1fa5393319f";

    /**
     * Read from the bundle key "akParts" and handed to KeyHolder.createParams when no key was
     * built from the bundle.
     */
    private String akParts = null;

    /**
     * Set by the constructor or setKey, then consumed and set back to null by a successful
     * initCipher.
     */
    private CipherKey key = null;

    private int keyMode = 0;

    private transient Cipher cipher = null;

    private int direction = 0;

    /**
     * Filled only in VERSION mode, by a successful initCipher; null until then.
     */
    private byte[] versionBytes;

    private int versionNumber;

    /**
     * Reads "k" plus "iv" (IV mode) or "version" (VERSION mode). Both arrays must be non-null and
     * non-empty, or key stays null and initCipher derives one later. A null bundle or an unknown
     * keyMode also leaves key null.
     */
    public AesCipher(Bundle bundle, int keyMode, int direction) {
        this.key = null;
        this.akParts = null;
        this.keyMode = 0;
        this.cipher = null;
        this.direction = 0;
        this.keyMode = keyMode;
        this.direction = direction;
        if (bundle != null) {
            this.akParts = bundle.getString("akParts");
            byte[] keyBytes = bundle.getByteArray("k");
            switch (keyMode) {
                case KeySource.IV:
                    byte[] iv = bundle.getByteArray("iv");
                    if (keyBytes != null && keyBytes.length != 0 && iv != null && iv.length != 0)
                        this.key = KeyHolder.buildParams(keyBytes, iv, null);
                    break;
                case KeySource.VERSION:
                    byte[] version = bundle.getByteArray("version");
                    if (keyBytes != null && keyBytes.length != 0 && version != null && version.length != 0) {
                        this.key = KeyHolder.buildParams(keyBytes, null, version);
                    }
                    break;
            }
        }
    }


    /**
     * Synchronized, so concurrent first calls build the Cipher once. If Cipher.init throws, the
     * flag stays false and a derived key is kept, so the next call retries with that key.
     */
    private synchronized void initCipher() throws CipherException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        if (get())
            return;
        if (this.key == null) {
            if (this.keyMode == KeySource.IV) {
                this.key = KeyHolder.createParams(true, this.akParts);
            } else {
                this.key = KeyHolder.createParams(false, this.akParts);
            }
            if (this.key == null) {
                throw new CipherException(String.format("%s get key failed!", new Object[]{ALGORITHM}));
            }
        }
        // A new Cipher per successful setup; after that, the early return keeps this instance for
        // all later operations.
        this.cipher = Cipher.getInstance(XorCodec.decode(TRANSFORMATION));
        if (this.keyMode == KeySource.IV) {
            if (this.direction == Direction.ENCRYPT) {
                this.cipher.init(1, this.key.getSecretKey(), this.key.getIvSpec());
            } else {
                this.cipher.init(2, this.key.getSecretKey(), this.key.getIvSpec());
            }
        } else {
            if (this.direction == Direction.ENCRYPT) {
                this.cipher.init(1, this.key.getSecretKey());
            } else {
                this.cipher.init(2, this.key.getSecretKey());
            }
            this.versionBytes = this.key.getVersion();
            this.versionNumber = this.key.getVersionCode();
        }
        // Dropping the key here means getKey returns null once the Cipher is ready. The flag is
        // set only after every step succeeded.
        this.key = null;
        set(true);
    }

    public CipherKey getKey() {
        return this.key;
    }

    @Override
    public String encryptString(String text) {
        String str = null;
        if (TextUtils.isEmpty(text))
            return null;
        byte[] encrypted = null;
        try {
            initCipher();
            encrypted = this.cipher.doFinal(text.getBytes());
        } catch (GeneralSecurityException | CipherException e) {
            RiskLog.e(e.getMessage());
        }
        if (encrypted != null && encrypted.length != 0)
            str = Base64.encodeToString(encrypted, 2);
        return str;
    }

    public void setKey(CipherKey key) {
        this.key = key;
    }

    public void setCipher(Cipher cipher) {
        this.cipher = cipher;
    }

    @Override
    public boolean encryptStream(InputStream input, OutputStream output) {
        if (input != null && output != null) {
            try {
                initCipher();
                return CipherEngine.copyThroughCipher(input, output, this.cipher, 8192);
            } catch (Exception e) {
                RiskLog.e("ecb encryptStream io " + e.getMessage());
                return false;
            }
        }
        return false;
    }

    @Override
    public boolean encryptBytesToStream(byte[] data, OutputStream output) {
        if (data != null && data.length != 0 && output != null) {
            try {
                initCipher();
                return CipherEngine.cryptToStream(this.cipher, data, output, 8192);
            } catch (Exception e) {
                RiskLog.e("ecb encryptStream " + e.getMessage());
                return false;
            }
        }
        return false;
    }

    @Override
    public byte[] encryptBytes(byte[] data) {
        if (data != null && data.length != 0) {
            try {
                initCipher();
                return this.cipher.doFinal(data);
            } catch (Exception e) {
                RiskLog.e("ecb encryptBinary " + e.getMessage());
                return new byte[0];
            }
        }
        return new byte[0];
    }

    public String getAkParts() {
        return this.akParts;
    }

    @Override
    public String decryptString(String text) {
        if (TextUtils.isEmpty(text))
            return null;
        try {
            initCipher();
            byte[] encrypted = Base64.decode(text, 2);
            byte[] decrypted = this.cipher.doFinal(encrypted);
            return new String(decrypted);
        } catch (GeneralSecurityException | CipherException e) {
            RiskLog.e(e.getMessage());
            return null;
        }
    }

    @Override
    public boolean decryptStream(InputStream input, OutputStream output) {
        try {
            if (input == null || output == null)
                return false;
            initCipher();
            return CipherEngine.copyThroughCipher(input, output, this.cipher, BUFFER_SIZE);
        } catch (GeneralSecurityException | CipherException e) {
            RiskLog.e(e.getMessage());
            return false;
        }
    }

    @Override
    public byte[] decryptToBytes(InputStream inputStream) {
        try {
            if (inputStream == null)
                return new byte[0];
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            try {
                initCipher();
                boolean result = CipherEngine.copyThroughCipher(inputStream, byteArrayOutputStream, this.cipher, BUFFER_SIZE);
                if (result) {
                    byte[] buffer = byteArrayOutputStream.toByteArray();
                    return buffer;
                }
            } finally {
                // ByteArrayOutputStream.close declares IOException. It is rethrown unchecked below
                // rather than declared.
                byteArrayOutputStream.close();
            }
        } catch (GeneralSecurityException | CipherException e) {
            RiskLog.e(e.getMessage());
        } catch (IOException e) {
            // passed on unchecked, the method declares no IOException
            throw sneakyThrow(e);
        }
        return new byte[0];
    }

    @Override
    public byte[] decryptBytes(byte[] data) {
        if (data != null && data.length != 0) {
            try {
                initCipher();
                return this.cipher.doFinal(data);
            } catch (GeneralSecurityException | CipherException e) {
                RiskLog.e(e.getMessage());
                return new byte[0];
            }
        }
        return new byte[0];
    }

    public Cipher getCipher() {
        return this.cipher;
    }

    @Override
    public byte[] getVersionBytes() {
        if (this.keyMode == KeySource.IV)
            return new byte[0];
        try {
            initCipher();
        } catch (Exception e) {
            RiskLog.e("Cipher " + e.getMessage());
        }
        return this.versionBytes;
    }

    @Override
    public int getVersionNumber() {
        if (this.keyMode == KeySource.IV)
            return 0;
        try {
            initCipher();
        } catch (Exception e) {
            RiskLog.e(e.getMessage());
        }
        return this.versionNumber;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
