/*
 * Hashes a file's content with MD5, streamed in 8 KB blocks so a large file is never loaded whole.
 */
package com.jaldano.risk.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class FileHashes {
    private FileHashes() {
    }

    /**
     * Lower-case hex MD5 of the file's content, or null when it can't be read.
     */
    public static String computeFileHash(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md5.update(buffer, 0, read);
            }
            return DigestUtils.toHex(md5.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            RiskLog.e("hash " + e.getMessage());
            return null;
        }
    }
}
