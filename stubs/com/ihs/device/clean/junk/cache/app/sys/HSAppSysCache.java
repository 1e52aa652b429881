/*
 * Stand-in for the device library's system cache record (HSAppSysCache), outside code that can't be
 * had: one installed app's cache folders (its data folder's cache and Android/data/<pkg>/cache on the
 * shared storage) and their size when scanned.
 */
package com.ihs.device.clean.junk.cache.app.sys;

import com.ihs.device.common.HSAppInfo;

import java.io.File;
import java.util.List;

public class HSAppSysCache extends HSAppInfo {
    private final List<File> folders;

    public HSAppSysCache(String packageName, List<File> folders, long size) {
        super(packageName);
        this.folders = folders;
        this.size = size;
    }

    public List<File> getFolders() {
        return folders;
    }
}
