/*
 * Deletes, on whatever thread runs it, the file at each image's imagePath in the given set, one at
 * a time. It then posts a CleanTaskFinisher to the manager's main-looper handler, so the manager's
 * lists are pruned on the main thread.
 */
package com.drabevik.max.cleaner.booster.support;

import com.bridazo.test.module.photomanager.model.ImageInfo;

import java.util.Set;

public class CleanTask implements Runnable {
    public final Set<ImageInfo> imagesToDelete;
    public final PhotoCleanManager.CompletionCallback callback;
    public final PhotoCleanManager manager;

    public CleanTask(PhotoCleanManager manager, Set<ImageInfo> imagesToDelete, PhotoCleanManager.CompletionCallback callback) {
        this.manager = manager;
        this.imagesToDelete = imagesToDelete;
        this.callback = callback;
    }

    @Override
    public void run() {
        for (ImageInfo info : imagesToDelete) {
            FileDeleter.deleteFile(info.imagePath);
        }
        manager.mHandler.post(new CleanTaskFinisher(this));
    }

}
