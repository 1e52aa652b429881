package com.jaldano.risk.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An APK opened as a zip: its signing block digest (meta) and its code digest.
 */
public class ApkArchive implements AutoCloseable {
    private final ZipFile zip;

    public ApkArchive(String path) throws IOException {
        zip = new ZipFile(path);
    }

    private String digest(ZipEntry entry) throws IOException {
        if (entry == null) {
            return null;
        }
        try (InputStream in = zip.getInputStream(entry)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                md5.update(buffer, 0, read);
            }
            return DigestUtils.toHex(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /**
     * MD5 of the first signature file under META-INF (.RSA, .DSA or .EC), or null when unsigned.
     */
    public String getMeta() throws IOException {
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            String name = entry.getName();
            if (name.startsWith("META-INF/") && name.matches(".*\\.(RSA|DSA|EC)")) {
                return digest(entry);
            }
        }
        return null;
    }

    /**
     * MD5 of classes.dex, or null when the archive holds no code.
     */
    public String getDigest() throws IOException {
        return digest(zip.getEntry("classes.dex"));
    }

    @Override
    public void close() throws IOException {
        zip.close();
    }
}
