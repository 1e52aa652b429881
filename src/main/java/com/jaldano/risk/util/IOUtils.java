/*
 * Stream and file reading helpers: copy moves bytes in 8 KB blocks and returns the count,
 * readString collects a whole stream through copy, and readBytes reads a bounded slice of a file.
 */
package com.jaldano.risk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

public final class IOUtils {
    private IOUtils() {
    }

    public static long copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        long total = 0;
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
            total += read;
        }
        // Flushes so that everything written has reached the target before the caller closes or
        // reads it.
        out.flush();
        return total;
    }

    /**
     * Reads the stream to its end as UTF-8.
     */
    public static String readString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /**
     * Reads length bytes of the file from offset; fewer when the file ends first.
     */
    public static byte[] readBytes(File file, long offset, int length) throws IOException {
        try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
            raf.seek(offset);
            // The size is clamped to what remains: a 100-byte file read at offset 90 for 20 bytes
            // gives 10 bytes, and an offset past the end gives an empty array, so readFully never
            // runs into the end.
            byte[] bytes = new byte[(int) Math.max(0, Math.min(length, raf.length() - offset))];
            raf.readFully(bytes);
            return bytes;
        }
    }
}
