/*
 * Stand-in for the device library's file record (HSCommonFileCache), outside code that can't be had:
 * one file on the shared storage with its size, extension and path. OO0() reads the size again.
 */
package com.ihs.device.clean.junk.cache.nonapp.commonrule;

import java.io.File;

public class HSCommonFileCache {
    private final File file;
    private long size;

    public HSCommonFileCache(File file) {
        this.file = file;
        this.size = file.length();
    }

    /** Reads the file's size from the disk again. */
    public void OO0() {
        size = file.length();
    }

    /** Size in bytes. */
    public long oo0() {
        return size;
    }

    /** The extension as the name writes it, without the dot; empty when there is none. */
    public String o0() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** The absolute path. */
    public String ooo() {
        return file.getAbsolutePath();
    }
}
