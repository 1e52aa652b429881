/*
 * Stand-in for the device library's path rule record (HSPathFileCache), outside code that can't be
 * had: a file or folder that a path rule of JunkRules matched, the rule's root type, path type and
 * name, and its size when scanned.
 */
package com.ihs.device.clean.junk.cache.nonapp.pathrule;

import java.io.File;

public class HSPathFileCache {
    private final int rootType;
    private final int pathType;
    private final File path;
    private final String name;
    private final long size;

    public HSPathFileCache(int rootType, int pathType, File path, String name, long size) {
        this.rootType = rootType;
        this.pathType = pathType;
        this.path = path;
        this.name = name;
        this.size = size;
    }

    public int getRootType() {
        return rootType;
    }

    public int getPathType() {
        return pathType;
    }

    public File getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }
}
