package com.jaldano.risk.crypto;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * decrypt工具接口
 */
public interface Decryptor extends CipherInfo {

    /**
     * Decrypts a stream to a byte array.
     *
     * @param in data stream
     * @return decrypted bytes
     */
    byte[] decryptToBytes(InputStream in);

    /**
     * Decrypts base64 Encoded text
     *
     * @param text base64 Encoded text
     * @return decrypted string
     */
    String decryptString(String text);

    /**
     * Decrypts a stream.
     *
     * @param in  encrypted data stream
     * @param out output stream
     * @return true on success, false on failure
     */
    boolean decryptStream(InputStream in, OutputStream out);

    /**
     * Decrypts in plain bytes
     *
     * @param source encrypted bytes
     * @return decrypted bytes
     */
    byte[] decryptBytes(byte[] source);



}
