package com.drabevik.max.cleaner.booster.support;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * One kind of files an app cleaner lists on its home: its name, title and icon, the files it
 * found, and the scan and clean of them.
 */
public interface CleanWorker {
    String getName();

    int getTitleRes();

    int getIconRes();

    boolean isCleaning();

    boolean isScanning();

    List<CleanFile> getTotalList();

    void refreshItems(int position, List<CleanFile> list);

    void openDetail(Context context);

    /** Runs on the caller's thread. */
    void scan();

    /** Deletes the files; the callback runs on the main thread once the list is found again. */
    void clean(List<File> files, CleanCallback callback);
}
