/*
 * Stand-in for the antivirus engine (com.avl.engine.AVLEngine), device-level outside code that can't
 * be had. It really scans: a file's bytes, and each entry of a zip or APK unpacked, are searched for
 * the patterns of its small signature list (the EICAR test string); an installed app is scanned through
 * its APK file. It has no cloud, so network and language settings only are kept.
 */
package com.avl.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class AVLEngine {
    /** Files and entries are read up to this size. */
    private static final long MAX_SCAN_BYTES = 32L * 1024 * 1024;

    /** One signature: the virus name, its type, danger level (0 none .. 3 high), description and pattern. */
    private static final String[][] SIGNATURES = {
            {"EICAR-Test-File", "Virus", "3", "The EICAR anti-virus test file. It is harmless, but every antivirus engine reports it as a virus.",
                    "X5O!P%@AP[4\\PZX54(P^)7CC)7}$EICAR-STANDARD-ANTIVIRUS-TEST-FILE!$H+H*"},
    };

    private static boolean networkEnabled;
    private static String language = "en";

    private AVLEngine() {
    }

    /** What a scan found: nothing (an empty virus name, level 0) or the matching signature. */
    public static final class Result {
        public final String path;
        public final String virusName;
        public final String virusType;
        public final int dangerLevel;

        public Result(String path, String virusName, String virusType, int dangerLevel) {
            this.path = path;
            this.virusName = virusName;
            this.virusType = virusType;
            this.dangerLevel = dangerLevel;
        }

        Result(String path, String[] signature) {
            this(path, signature == null ? "" : signature[0], signature == null ? "" : signature[1],
                    signature == null ? 0 : Integer.parseInt(signature[2]));
        }
    }

    /** Returns 0: the local engine is always ready. */
    public static int init(Context context) {
        return 0;
    }

    public static void setLanguage(Context context, String lang) {
        language = lang;
    }

    public static void setNetworkEnabled(boolean enabled) {
        networkEnabled = enabled;
    }

    /** 1: local scanning, whose results the caller may cache. */
    public static int getAbilityMode() {
        return 1;
    }

    /** Scans a file; null when it can't be read. */
    public static Result Scan(String path) {
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            return null;
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            return new Result(path, match(in, true));
        } catch (IOException e) {
            return null;
        }
    }

    /** Scans an installed app's APK; null when it isn't installed. */
    public static Result Scan(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.sourceDir == null ? null : Scan(info.sourceDir);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getDescriptionByVirusName(Context context, String virusName) {
        for (String[] signature : SIGNATURES) {
            if (signature[0].equals(virusName)) {
                return signature[3];
            }
        }
        return "";
    }

    /** The first signature found in the stream, or, for a zip, in any of its entries. */
    private static String[] match(InputStream in, boolean unpack) throws IOException {
        in.mark(4);
        byte[] magic = new byte[4];
        int read = in.read(magic);
        in.reset();
        if (unpack && read == 4 && magic[0] == 'P' && magic[1] == 'K' && magic[2] == 3 && magic[3] == 4) {
            ZipInputStream zip = new ZipInputStream(in);
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                String[] found = entry.isDirectory() ? null : match(new BufferedInputStream(zip), false);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
        return search(in);
    }

    /** Streams through the bytes keeping a window as long as the longest pattern. */
    private static String[] search(InputStream in) throws IOException {
        byte[][] patterns = new byte[SIGNATURES.length][];
        int longest = 0;
        for (int i = 0; i < SIGNATURES.length; i++) {
            patterns[i] = SIGNATURES[i][4].getBytes(StandardCharsets.US_ASCII);
            longest = Math.max(longest, patterns[i].length);
        }
        byte[] buffer = new byte[65536 + longest];
        int kept = 0;
        long total = 0;
        int read;
        while (total < MAX_SCAN_BYTES && (read = in.read(buffer, kept, buffer.length - kept)) > 0) {
            int length = kept + read;
            total += read;
            for (int i = 0; i < patterns.length; i++) {
                if (indexOf(buffer, length, patterns[i]) >= 0) {
                    return SIGNATURES[i];
                }
            }
            kept = Math.min(longest - 1, length);
            System.arraycopy(buffer, length - kept, buffer, 0, kept);
        }
        return null;
    }

    private static int indexOf(byte[] data, int length, byte[] pattern) {
        outer:
        for (int i = 0; i + pattern.length <= length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
