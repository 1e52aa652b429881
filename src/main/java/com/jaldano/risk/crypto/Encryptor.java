package com.jaldano.risk.crypto;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * encrypt工具接口
 */
public interface Encryptor extends CipherInfo {

    /**
     * Encrypts plain string to base64 Encoded one.
     *
     * @param text plain text
     * @return encrypted text
     */
    String encryptString(String text);

    /**
     * Encrypts a stream.
     *
     * @param in  plain text stream
     * @param out cipher text stream
     * @return true on success, false on failure
     */
    boolean encryptStream(InputStream in, OutputStream out);

    /**
     * Encrypts bytes and writes them into out.
     *
     * @param source plain bytes
     * @param out    out stream
     * @return true on success, false on failure
     */
    boolean encryptBytesToStream(byte[] source, OutputStream out);

    /**
     * Encrypts in plain bytes
     *
     * @param source plain bytes
     * @return cipher bytes
     */
    byte[] encryptBytes(byte[] source) ;


}
