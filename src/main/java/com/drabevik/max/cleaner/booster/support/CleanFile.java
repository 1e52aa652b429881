package com.drabevik.max.cleaner.booster.support;

import java.io.File;

/**
 * A file of a CleanWorker.
 */
public class CleanFile extends CleanCategory {
    public CleanFile(File file) {
        super(file);
    }

    public long size() {
        return size;
    }
}
