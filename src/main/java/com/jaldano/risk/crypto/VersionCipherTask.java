/*
 * CipherEngine variant whose factories return new AesCipher instances in VERSION key mode, one per
 * call, built from the inherited arguments bundle. The nested classes only construct and expose
 * the cipher.
 */
package com.jaldano.risk.crypto;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

public class VersionCipherTask extends CipherEngine {
    public VersionCipherTask(Bundle bundle) {
        super(bundle);
    }

    @Override
    public Decryptor createDecryptor() {
        return new VersionDecryptor(this.arguments).getCipher();
    }

    @Override
    public Encryptor createEncryptor() {
        return new VersionEncryptor(this.arguments).getCipher();
    }

    public static class VersionDecryptor extends AtomicBoolean {
        private transient AesCipher cipher;

        public VersionDecryptor(Bundle bundle) {
            this.cipher = new AesCipher(bundle, AesCipher.KeySource.VERSION, AesCipher.Direction.DECRYPT);
        }

        public AesCipher getCipher() {
            return this.cipher;
        }
    }

    public static class VersionEncryptor extends AtomicBoolean {
        private transient AesCipher cipher;

        public VersionEncryptor(Bundle bundle) {
            this.cipher = new AesCipher(bundle, AesCipher.KeySource.VERSION, AesCipher.Direction.ENCRYPT);
        }

        public AesCipher getCipher() {
            return this.cipher;
        }
    }
}
