/*
 * Holds an AES SecretKeySpec together with an optional IV and version data, storing the references
 * it is given. AesCipher reads the key and IV in IV mode, or the key and version data in VERSION
 * mode. The Key interface methods delegate to the secret key.
 */
package com.jaldano.risk.crypto;

import java.security.Key;
import java.util.Arrays;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherKey implements Key {
    private final byte[] iv;

    private final SecretKeySpec secretKey;

    private final byte[] version;

    private final int versionCode;

    public CipherKey(SecretKeySpec secretKey, byte[] iv, byte[] version , int versionCode) {
        this.iv = iv;
        this.secretKey = secretKey;
        this.version = version;
        this.versionCode = versionCode;
    }

    private byte[] getIv() {
        return this.iv;
    }

    /**
     * Builds a fresh IvParameterSpec on each call. IvParameterSpec rejects a null array, so this
     * is only usable on keys that carry an IV.
     */
    public IvParameterSpec getIvSpec() {
        return new IvParameterSpec(this.iv);
    }

    public SecretKeySpec getSecretKey() {
        return this.secretKey;
    }

    public byte[] getVersion() {
        return this.version;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this)
            return true;
        if (!(obj instanceof CipherKey))
            return false;
        CipherKey other = (CipherKey) obj;
        return (!this.secretKey.equals(other.getSecretKey()) || !Arrays.equals(this.iv, other.getIv())) ? false : true;
    }

    @Override
    public String getAlgorithm() {
        return this.secretKey.getAlgorithm();
    }

    @Override
    public byte[] getEncoded() {
        return this.secretKey.getEncoded();
    }

    @Override
    public String getFormat() {
        return this.secretKey.getFormat();
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

}
