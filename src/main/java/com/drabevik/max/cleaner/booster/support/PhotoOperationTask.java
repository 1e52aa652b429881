/*
 * start spawns a thread that calls onStarted and then walks the whole storage tree. Only after the
 * walk does it report each image through onImageFound and finish with onSucceeded. cancel sets a
 * flag and bumps a generation counter, and a run stops reporting once it sees either change. The
 * directory walk itself runs to the end.
 */
package com.drabevik.max.cleaner.booster.support;

import android.os.Environment;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the device's photos: every image file on the shared storage, leaving out the apps' own
 * Android folder and hidden folders. Each start runs on its own thread; cancel silences the run.
 */
public class PhotoOperationTask {
    public volatile boolean cancelled;
    private volatile int generation;

    public void start(final int flags, final IPhotoOperationCallback callback) {
        cancelled = false;
        // The run keeps the generation it started under. After a cancel, for example run 0 against
        // generation 1, it stays silent even if a later start has reset cancelled to false.
        final int run = generation;
        new Thread(new Runnable() {
            @Override
            public void run() {
                callback.onStarted();
                for (ImageInfo image : findImages()) {
                    // Checked before each image, so after a cancel no further onImageFound calls
                    // start, though one already running finishes.
                    if (cancelled || run != generation) {
                        return;
                    }
                    callback.onImageFound(image);
                }
                if (!cancelled && run == generation) {
                    callback.onSucceeded();
                }
            }
        }).start();
    }

    public void cancel() {
        cancelled = true;
        generation++;
    }

    public static List<ImageInfo> findImages() {
        List<ImageInfo> images = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        File[] children = root.listFiles();
        if (children != null) {
            for (File child : children) {
                // Only the top level is matched by exact name, so a folder named Android deeper
                // down is still scanned.
                if (!child.getName().equals("Android")) {
                    collect(child, images);
                }
            }
        }
        return images;
    }

    public static void collect(File file, List<ImageInfo> images) {
        // Hidden files and folders are skipped whole, along with everything inside them.
        if (file.getName().startsWith(".")) {
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles gives null for a folder it cannot read, and such a folder adds nothing.
            if (children != null) {
                for (File child : children) {
                    collect(child, images);
                }
            }
            return;
        }
        String name = file.getName();
        // Without a dot, lastIndexOf gives -1 and the whole lowercased name becomes the extension,
        // for example README becomes readme.
        String extension = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        if (ImageScanner.getInstance().imageExtensionList.contains(extension)) {
            images.add(new ImageInfo(file.length(), file.lastModified(), file.getAbsolutePath()));
        }
    }
}
