package com.drabevik.max.cleaner.booster.support;

import java.io.File;
import java.util.Locale;

/**
 * One file an app cleaner found: its size and time as scanned, and whether the user checked it.
 */
public class CleanCategory {
    public final File file;
    public final long size;
    public final long lastModified;
    public boolean checked;

    public CleanCategory(File file) {
        this.file = file;
        this.size = file.length();
        this.lastModified = file.lastModified();
    }

    public boolean isVideo() {
        String name = file.getName().toLowerCase(Locale.ROOT);
        return name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mov");
    }
}
