/*
 * CipherEngine variant whose factories return AesCipher instances in IV key mode, built from the
 * bundle held in the inherited arguments field. Each factory call constructs a new AesCipher, so
 * the encryptor and decryptor never share Cipher state. The nested classes only construct and hold
 * the cipher.
 */
package com.jaldano.risk.crypto;

import android.os.Bundle;

import java.util.concurrent.atomic.AtomicBoolean;

public class IvCipherTask extends CipherEngine {
    public IvCipherTask(Bundle bundle) {
        super(bundle);
    }


    public static class IvDecryptor extends AtomicBoolean {
        private transient AesCipher cipher;

        public IvDecryptor(Bundle bundle) {
            this.cipher = new AesCipher(bundle, AesCipher.KeySource.IV, AesCipher.Direction.DECRYPT);
        }

        public AesCipher getCipher() {
            return this.cipher;
        }
    }

    public static class IvEncryptor extends AtomicBoolean {
        private transient AesCipher cipher;

        public IvEncryptor(Bundle bundle) {
            this.cipher = new AesCipher(bundle, AesCipher.KeySource.IV, AesCipher.Direction.ENCRYPT);
        }

        /**
         * Static access path, since getCipher is private in this class.
         */
        public static AesCipher cipherOf(IvEncryptor encryptor) {
            return encryptor.getCipher();
        }

        private AesCipher getCipher() {
            return this.cipher;
        }
    }

    @Override
    public Decryptor createDecryptor() {
        return new IvDecryptor(this.arguments).getCipher();
    }

    @Override
    public Encryptor createEncryptor() {
        return IvEncryptor.cipherOf(new IvEncryptor(this.arguments));
    }

}
