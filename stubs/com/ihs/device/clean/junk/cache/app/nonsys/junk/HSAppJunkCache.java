/*
 * Stand-in for the device library's app junk record (HSAppJunkCache), outside code that can't be had:
 * a folder of junk on the shared storage, the package it belongs to, its category (o(), a category of
 * JunkRules, or "Residual" for a folder an uninstalled app left) and its size when scanned.
 */
package com.ihs.device.clean.junk.cache.app.nonsys.junk;

import java.io.File;

public class HSAppJunkCache {
    private final String packageName;
    private final File path;
    private final String category;
    private final long size;

    public HSAppJunkCache(String packageName, File path, String category, long size) {
        this.packageName = packageName;
        this.path = path;
        this.category = category;
        this.size = size;
    }

    public String getPackageName() {
        return packageName;
    }

    public File getPath() {
        return path;
    }

    /** The category. */
    public String o() {
        return category;
    }

    public long getSize() {
        return size;
    }
}
